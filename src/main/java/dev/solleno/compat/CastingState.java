package dev.solleno.compat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * Client-side record of which entities are casting, keyed by entity id, with the game time each
 * cast lasts until.
 */
public final class CastingState {
    private static final Map<Integer, Long> CASTING = new HashMap<>();

    private CastingState() {}

    /** A cast from this entity is on screen until the given game time. */
    public static void start(int entityId, long now, int ticks) {
        CASTING.put(entityId, now + ticks);
        // Prune expired entries once the map grows past a bound.
        if (CASTING.size() > 64) {
            Iterator<Map.Entry<Integer, Long>> iterator = CASTING.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue() < now) iterator.remove();
            }
        }
    }

    /** Whether the entity is casting on this client. */
    public static boolean isCasting(Entity entity) {
        // Always false on the server side; an empty map skips the lookup.
        if (entity == null || CASTING.isEmpty() || !entity.level().isClientSide()) return false;
        Long until = CASTING.get(entity.getId());
        // Inclusive: a cast started at tick 100 for 20 ticks still counts at tick 120.
        return until != null && until >= entity.level().getGameTime();
    }

    /** Drops every entry. */
    public static void clear() {
        CASTING.clear();
    }
}
