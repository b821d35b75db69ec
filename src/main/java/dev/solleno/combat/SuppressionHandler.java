package dev.solleno.combat;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;

import dev.solleno.Config;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Suppressive fire: guns of the configured types pin down anything near their shot path, even
 * without landing — a slowness effect on each target close to the bullet's line of travel while it
 * flies.
 */
public final class SuppressionHandler {
    /** Minimum game ticks between two escalations for the same victim. */
    private static final long ESCALATE_TICKS = 10;
    /**
     * UUID → game tick of the last escalation. Server-thread only, like everything driven from
     * EntityTickEvent.
     */
    private static final Map<UUID, Long> LAST_ESCALATION = new HashMap<>();

    private SuppressionHandler() {}

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Client copies are ignored, and the spec is checked as loaded before any config value is
        // read below.
        if (!(event.getEntity() instanceof EntityKineticBullet bullet)
                || bullet.level().isClientSide()
                || !Config.SPEC.isLoaded()
                || !Config.SUPPRESSION_ENABLED.get()) {
            return;
        }
        // Only bullets fired by mobs suppress.
        Entity owner = bullet.getOwner();
        // Bullets with no owner or a non-mob owner, and guns of other types, never suppress.
        if (!(owner instanceof Mob shooter) || !isSuppressing(bullet.getGunId())) {
            return;
        }

        // The segment from last tick's position to this one covers the whole path flown this tick,
        // so a fast bullet can't skip past a target between ticks.
        Vec3 from = new Vec3(bullet.xo, bullet.yo, bullet.zo);
        Vec3 to = bullet.position();
        double radius = Config.SUPPRESSION_RADIUS.get();
        // The inflated box is only a coarse filter; the exact distance test follows.
        AABB area = new AABB(from, to).inflate(radius);
        for (LivingEntity victim : bullet.level().getEntitiesOfClass(LivingEntity.class, area,
                e -> e != shooter && e.isAlive() && affects(e))) {
            Vec3 center = victim.position().add(0, victim.getBbHeight() * 0.5, 0);
            // Half the victim's width is added, so wide mobs are caught at their edge: radius 2
            // and width 0.6 allow 2.3 blocks from the line.
            if (distanceToSegment(center, from, to) <= radius + victim.getBbWidth() * 0.5
                    && (!Factions.enabled() || Factions.relation(shooter, victim) != Relation.ALLY)) {
                suppress(victim, bullet.level().getGameTime());
            }
        }
    }

    /**
     * Slowness that escalates on re-trigger: the first hit uses the configured level, hits while
     * the effect is still active step up the level (SUPPRESSION_MAX_LEVEL cap), and the duration is
     * refreshed. Once the effect has run out, the next burst starts over at the base level.
     */
    private static void suppress(LivingEntity victim, long now) {
        // Seconds to ticks at 20 per second: 2.5 s gives 50 ticks.
        int ticks = (int) Math.round(Config.SUPPRESSION_SECONDS.get() * 20);
        // Config levels count from 1, amplifiers from 0: level 1 is amplifier 0.
        int startLevel = Config.SUPPRESSION_LEVEL.get() - 1;
        // The cap never falls below the start level, even if configured lower.
        int maxLevel = Math.max(startLevel, Config.SUPPRESSION_MAX_LEVEL.get() - 1);

        MobEffectInstance current = victim.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        int amplifier = startLevel;
        if (current != null) {
            // Never undercut slowness from another source.
            amplifier = Math.max(startLevel, current.getAmplifier());
            // Escalate at most once per ESCALATE_TICKS.
            Long last = LAST_ESCALATION.get(victim.getUUID());
            // A bullet passes near a victim on several ticks in a row; without this limit it would
            // escalate on each of them.
            if (last == null || now - last >= ESCALATE_TICKS) {
                amplifier = Math.min(maxLevel, amplifier + 1);
                LAST_ESCALATION.put(victim.getUUID(), now);
            }
            // Keeps a stronger slowness from elsewhere that is already above the cap.
            if (current.getAmplifier() > amplifier) {
                amplifier = current.getAmplifier();
            }
        } else {
            // The first hit records its time too, so a hit at tick 100 can escalate again from
            // tick 110.
            LAST_ESCALATION.put(victim.getUUID(), now);
        }
        // Entries older than 200 ticks are pruned only once the map passes 512, which bounds
        // growth from victims that are never hit again.
        if (LAST_ESCALATION.size() > 512) {
            LAST_ESCALATION.values().removeIf(t -> now - t > 200);
        }
        // Not ambient, no particles, icon shown.
        victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, amplifier, false, false, true));
    }

    private static boolean isSuppressing(ResourceLocation gunId) {
        if (gunId == null) {
            return false;
        }
        // The gun type is compared case-insensitively against the configured types.
        Optional<CommonGunIndex> index = TimelessAPI.getCommonGunIndex(gunId);
        // An unknown gun or one with no type never suppresses.
        if (index.isEmpty() || index.get().getType() == null) {
            return false;
        }
        String type = index.get().getType().toLowerCase(Locale.ROOT);
        return Config.SUPPRESSION_TYPES.get().stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).equals(type));
    }

    /** Distance from a point to a segment, clamped to its endpoints. */
    private static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double lengthSqr = ab.lengthSqr();
        // A bullet that didn't move gives a zero-length segment; this avoids dividing by zero.
        if (lengthSqr < 1.0E-8) {
            return point.distanceTo(a);
        }
        // The projection is clamped to the segment: from (0,0,0) to (10,0,0), point (12,1,0) gives
        // t = 1.2, clamped to 1, so the distance is to the end point, about 2.24.
        double t = Math.max(0, Math.min(1, point.subtract(a).dot(ab) / lengthSqr));
        return point.distanceTo(a.add(ab.scale(t)));
    }

    private static boolean affects(LivingEntity victim) {
        // Spectators are never suppressed, whatever the target setting.
        if (victim.isSpectator()) {
            return false;
        }
        boolean isPlayer = victim instanceof Player;
        return switch (Config.SUPPRESSION_TARGETS.get()) {
            case PLAYERS -> isPlayer;
            case MOBS -> !isPlayer;
            case BOTH -> true;
        };
    }
}
