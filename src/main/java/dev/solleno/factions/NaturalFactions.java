package dev.solleno.factions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.solleno.Config;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.platform.MobData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Sub-factions of naturally spawned mobs ([faction_wars.factions.natural_mobs]): a mob gets a
 * faction of its type's family once, when it first appears, and keeps it.
 */
public final class NaturalFactions {

    public enum Grouping { GROUP, TERRITORY, RANDOM }

    public enum Nameplate { LOOK, ALWAYS, OFF }

    /** The faction id a natural mob was given ("" = none). Saved with the entity. */
    public record Assigned(String faction) {
        public static final Assigned NONE = new Assigned("");
        public static final Codec<Assigned> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.optionalFieldOf("faction", "").forGetter(Assigned::faction)
        ).apply(instance, Assigned::new));
    }

    /** GROUP: mobs of one family that appear this close in time (5 s) share a faction. */
    private static final long GROUP_TICKS = 100L;

    /** A recent assignment, for GROUP. */
    private record Recent(ResourceKey<Level> dimension, BlockPos pos, String family, String faction, long tick) {}

    private static final LinkedList<Recent> RECENT = new LinkedList<>();

    private NaturalFactions() {}

    /** The natural faction of an entity, or null (none assigned, turned off or no longer loaded). */
    public static Faction of(Entity entity) {
        if (!Config.SPEC.isLoaded() || !Config.NAT_ENABLED.get() || !MobData.has(entity, MobData.NATURAL_FACTION)) return null;
        String id = MobData.get(entity, MobData.NATURAL_FACTION).faction();
        return id.isEmpty() ? null : FactionRegistry.get(id);
    }

    /**
     * Called when a mob joins a server level: a mob with a faction type that has no natural
     * faction yet (not a war member or mercenary) gets one, and a nameplate unless it has a name.
     */
    public static void assign(Mob mob) {
        if (!Factions.enabled() || !Config.NAT_ENABLED.get() || !(mob.level() instanceof ServerLevel level)
                || MobData.has(mob, MobData.NATURAL_FACTION) || Factions.isWarMob(mob) || Mercenaries.isMercenary(mob)) {
            return;
        }
        Faction main = FactionRegistry.of(mob.getType());
        if (main == null) return;
        List<Faction> candidates = candidates(mob.getType(), main.family());
        if (candidates.isEmpty()) candidates.add(main);
        Faction faction = choose(level, mob, main.family(), candidates);
        MobData.set(mob, MobData.NATURAL_FACTION, new Assigned(faction.id()));

        Nameplate nameplate = Config.NAT_NAMEPLATE.get();
        if (nameplate != Nameplate.OFF && mob.getCustomName() == null) {
            // "Zombie | Grave Legion". No persistence is set, so the mob still despawns normally.
            mob.setCustomName(Roles.plate(mob.getName().getString(), faction.displayName()));
            mob.setCustomNameVisible(nameplate == Nameplate.ALWAYS);
        }
    }

    /** Every faction of the family the type belongs to (as member, by tag, or as a spawned mob). */
    private static List<Faction> candidates(EntityType<?> type, String family) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        List<Faction> result = new ArrayList<>();
        for (Faction faction : FactionRegistry.all()) {
            if (!faction.family().equals(family)) continue;
            boolean member = faction.entities().contains(id);
            for (TagKey<EntityType<?>> tag : faction.tags()) {
                if (!member && !faction.excluded().contains(id) && type.is(tag)) member = true;
            }
            if (member) result.add(faction);
        }
        return result;
    }

    private static Faction choose(ServerLevel level, Mob mob, String family, List<Faction> candidates) {
        if (candidates.size() == 1) return candidates.get(0);
        BlockPos pos = mob.blockPosition();
        switch (Config.NAT_GROUPING.get()) {
            case TERRITORY -> {
                // Each area has one faction per family, the same every time it is asked.
                int size = Config.NAT_TERRITORY_SIZE.get();
                long seed = 31L * (31L * Math.floorDiv(pos.getX(), size) + Math.floorDiv(pos.getZ(), size))
                        + family.hashCode() + level.dimension().location().hashCode() * 7919L;
                RandomSource random = RandomSource.create(seed);
                List<Faction> all = new ArrayList<>();
                for (Faction faction : FactionRegistry.all()) if (faction.family().equals(family)) all.add(faction);
                Faction area = all.get(random.nextInt(all.size()));
                // A mob that can't belong to the area's faction takes one of its own, also fixed per area.
                return candidates.contains(area) ? area : candidates.get(random.nextInt(candidates.size()));
            }
            case GROUP -> {
                // recent() also drops the entries older than 5 seconds.
                Faction near = recent(level, pos, family, candidates);
                Faction found = Config.NAT_SETTLEMENT_FAMILIES.get().contains(family)
                        ? nearestSettler(level, mob, family, candidates) : near;
                Faction faction = found != null ? found : candidates.get(level.getRandom().nextInt(candidates.size()));
                RECENT.add(new Recent(level.dimension(), pos, family, faction.id(), level.getGameTime()));
                return faction;
            }
            default -> {
                return candidates.get(level.getRandom().nextInt(candidates.size()));
            }
        }
    }

    /**
     * Settlements: the faction of the nearest assigned mob of the family within settlement_radius.
     * Mobs whose type belongs to one faction only (villagers) had no choice and are passed over.
     */
    private static Faction nearestSettler(ServerLevel level, Mob mob, String family, List<Faction> candidates) {
        double radius = Config.NAT_SETTLEMENT_RADIUS.get();
        Faction best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Mob other : level.getEntitiesOfClass(Mob.class, new AABB(mob.blockPosition()).inflate(radius),
                other -> other != mob && MobData.has(other, MobData.NATURAL_FACTION)
                        && candidates(other.getType(), family).size() > 1)) {
            Faction faction = of(other);
            double distance = other.distanceToSqr(mob);
            if (faction != null && candidates.contains(faction) && distance < bestDistance) {
                best = faction;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Groups: the faction given to a mob of the family within group_radius in the last 5 seconds. */
    private static Faction recent(ServerLevel level, BlockPos pos, String family, List<Faction> candidates) {
        long now = level.getGameTime();
        int radius = Config.NAT_GROUP_RADIUS.get();
        Faction found = null;
        for (Iterator<Recent> it = RECENT.iterator(); it.hasNext(); ) {
            Recent recent = it.next();
            if (now - recent.tick() > GROUP_TICKS || now < recent.tick()) {
                it.remove();
                continue;
            }
            Faction faction = FactionRegistry.get(recent.faction());
            if (recent.dimension() == level.dimension() && recent.family().equals(family)
                    && recent.pos().distSqr(pos) <= (double) radius * radius && candidates.contains(faction)) {
                found = faction;
            }
        }
        return found;
    }
}
