package dev.solleno.guard;

import dev.solleno.Config;
import dev.solleno.GuardDrops;
import dev.solleno.GunEquipper;
import dev.solleno.ResupplyHandler;
import dev.solleno.ai.EatFromPouchGoal;
import dev.solleno.ai.GunAttackGoal;
import dev.solleno.ai.GunTargetGoal;
import dev.solleno.ai.ResupplyRunGoal;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.compat.IronSpells;
import dev.solleno.factions.Factions;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.mixin.MobAccessor;
import dev.solleno.platform.ModSavedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import it.unimi.dsi.fastutil.longs.LongSet;

/**
 * Guards in villages. Villages near players get Armed Guards ([armed_guard.village]): staffed in
 * full when first seen, then one replacement at a time; recruiting starts a cooldown; generated
 * structure_pieces get guards_per_piece. Guard Villagers guards get a gun or spells when they join
 * ([guards]) and this mod's AI.
 */
public final class VillageGuards {

    /** Villages are checked every 10 seconds. */
    private static final int CHECK_TICKS = 200;
    /** Bells this close to a player are staffed. */
    private static final int SCAN_RADIUS = 96;
    /** Guards spawn within this many blocks of the bell. */
    private static final int SPAWN_SPREAD = 6;
    private static final long TICKS_PER_MINUTE = 1200;
    /** One-shot flag: this guard already had its gun roll. */
    private static final String ROLLED_TAG = "solleno:guard_rolled";

    private VillageGuards() {}

    // -- recruiting --------------------------------------------------------------

    /** Minutes until a guard can be recruited near the village again; 0 = now. */
    public static int recruitWaitMinutes(ServerLevel level, BlockPos village) {
        if (!Config.SPEC.isLoaded()) return 0;
        long cooldown = Config.ARMED_GUARD.recruitCooldownMinutes.get() * TICKS_PER_MINUTE;
        long now = level.getGameTime();
        long wait = 0;
        for (long[] recruit : Data.get(level).recruits) {
            if (BlockPos.of(recruit[0]).closerThan(village, radius())) wait = Math.max(wait, recruit[1] + cooldown - now);
        }
        return (int) ((wait + TICKS_PER_MINUTE - 1) / TICKS_PER_MINUTE);
    }

    /** Starts the village cooldown that recruitWaitMinutes reads, and the wait for a replacement. */
    public static void markRecruited(ServerLevel level, BlockPos village) {
        Data data = Data.get(level);
        long now = level.getGameTime();
        data.recruits.removeIf(r -> BlockPos.of(r[0]).closerThan(village, radius()));
        data.recruits.add(new long[]{village.asLong(), now});
        long[] record = data.village(village, radius());
        if (record != null) record[1] = now;
        data.setDirty();
    }

    private static int radius() {
        return Config.ARMED_GUARD.villageRadius.get();
    }

    // -- staffing ------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!Config.SPEC.isLoaded() || !Config.ARMED_GUARD.villageEnabled.get()) return;
        if (event.getServer().getTickCount() % CHECK_TICKS != 0) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            if (player.isSpectator()) continue;
            ServerLevel level = player.serverLevel();
            level.getPoiManager().findAll(poi -> poi.is(PoiTypes.MEETING), pos -> true,
                    player.blockPosition(), SCAN_RADIUS, PoiManager.Occupancy.ANY)
                    .toList().forEach(bell -> staff(level, bell, villagers(level, bell), false));
            staffStructures(level, player.blockPosition());
        }
    }

    /** [armed_guard.village] structures: staffed like villages while a player is inside. */
    private static void staffStructures(ServerLevel level, BlockPos pos) {
        List<? extends String> entries = Config.ARMED_GUARD.structures.get();
        if (entries.isEmpty()) return;
        Map<Structure, LongSet> structures = level.structureManager().getAllStructuresAt(pos);
        if (structures.isEmpty()) return;
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        for (Structure structure : structures.keySet()) {
            if (!ResupplyHandler.matchesStructure(registry, structure, entries)) continue;
            StructureStart start = level.structureManager().getStructureAt(pos, structure);
            if (!start.isValid()) continue;
            BlockPos center = start.getBoundingBox().getCenter();
            BlockPos anchor = new BlockPos(center.getX(),
                    level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.getX(), center.getZ()), center.getZ());
            int villagers = villagers(level, anchor);
            if (villagers > 0 || !Config.ARMED_GUARD.structuresNeedVillagers.get()) staff(level, anchor, villagers, true);
        }
    }

    private static int villagers(ServerLevel level, BlockPos center) {
        return level.getEntitiesOfClass(Villager.class, new AABB(center).inflate(radius()), Villager::isAlive).size();
    }

    /** Tops a village up to its guard count; a village seen before gets at most one guard per replace_minutes. */
    private static void staff(ServerLevel level, BlockPos anchor, int villagers, boolean structure) {
        if (villagers == 0 && !structure) return; // abandoned villages wait until cured
        int perGuard = Config.ARMED_GUARD.villagersPerGuard.get();
        int wanted = Math.min(Config.ARMED_GUARD.maxGuards.get(),
                Math.max(Config.ARMED_GUARD.minGuards.get(), (villagers + perGuard - 1) / perGuard));
        int missing = wanted - guards(level, anchor);
        if (missing <= 0) return;
        Data data = Data.get(level);
        long now = level.getGameTime();
        long[] record = data.village(anchor, radius());
        if (record == null) {
            data.villages.add(new long[]{anchor.asLong(), now});
        } else if (now - record[1] >= Config.ARMED_GUARD.replaceMinutes.get() * TICKS_PER_MINUTE) {
            missing = 1;
            record[1] = now;
        } else {
            return;
        }
        data.setDirty();
        for (int i = 0; i < missing; i++) spawnGuard(level, anchor);
    }

    /** Village guards around the anchor: Armed Guards that are no mercenaries or faction members, optionally Guard Villagers guards. */
    private static int guards(ServerLevel level, BlockPos anchor) {
        AABB box = new AABB(anchor).inflate(radius());
        int count = level.getEntitiesOfClass(ArmedGuard.class, box,
                g -> g.isAlive() && !Mercenaries.isMercenary(g) && Factions.member(g) == null).size();
        if (Config.ARMED_GUARD.countVillagersGuards.get()) {
            count += level.getEntitiesOfClass(Mob.class, box, m -> m.isAlive() && GuardVillagers.isGuard(m)).size();
        }
        return count;
    }

    private static void spawnGuard(ServerLevel level, BlockPos anchor) {
        int x = anchor.getX() + level.getRandom().nextInt(SPAWN_SPREAD * 2 + 1) - SPAWN_SPREAD;
        int z = anchor.getZ() + level.getRandom().nextInt(SPAWN_SPREAD * 2 + 1) - SPAWN_SPREAD;
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
        ArmedGuard guard = ArmedGuard.create(level, pos, MobSpawnType.STRUCTURE);
        if (guard == null) return;
        guard.setHome(anchor);
        level.addFreshEntity(guard);
    }

    // -- structure pieces -------------------------------------------------------------

    /**
     * [armed_guard.village] structure_pieces fallback, called by SinglePoolElementMixin as a jigsaw piece is
     * generated: guards_per_piece Armed Guards on a piece whose template id matches (* = anything).
     * Without structure_pieces_with_guard_villagers it only runs while Guard Villagers is absent.
     */
    public static void onPiecePlaced(ServerLevelAccessor level, ResourceLocation piece, BlockPos pos) {
        if (!Config.SPEC.isLoaded()) return;
        int count = Config.ARMED_GUARD.guardsPerPiece.get();
        if (count <= 0 || !Config.ARMED_GUARD.villageEnabled.get()
                || GuardVillagers.INSTALLED && !Config.ARMED_GUARD.piecesWithGuardVillagers.get()) return;
        String id = piece.toString();
        if (Config.ARMED_GUARD.structurePieces.get().stream().noneMatch(p -> matches(p, id))) return;
        for (int i = 0; i < count; i++) {
            ArmedGuard guard = ArmedGuard.create(level, pos, MobSpawnType.STRUCTURE);
            if (guard == null) return;
            guard.setHome(pos);
            level.addFreshEntity(guard);
        }
    }

    private static boolean matches(String pattern, String id) {
        return id.matches(Arrays.stream(pattern.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*")));
    }

    // -- Guard Villagers guards ------------------------------------------------------

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof PathfinderMob guard)) return;
        if (!GuardVillagers.isGuard(guard) || !Config.SPEC.isLoaded()) return;
        // War guards are dressed by their war: pending mage schools, never a gun.
        boolean warMob = Factions.member(guard) != null;
        if (warMob) IronSpells.applyPendingMage(guard);
        CompoundTag data = guard.getPersistentData();
        if (!warMob && !data.getBoolean(ROLLED_TAG)) {
            // Rolled once on the first join, so respawned and structure guards roll like natural ones.
            data.putBoolean(ROLLED_TAG, true);
            arm(guard, (ServerLevel) event.getLevel());
        }
        if (Config.AI_ENABLED.get()) addAi(guard);
    }

    private static void arm(PathfinderMob guard, ServerLevel level) {
        if (Config.GUARDS_ENABLED == null || !Config.GUARDS_ENABLED.get()) return;
        // The mage chance is checked before gun_chance.
        if (IronSpells.tryEquipGuardMage(guard)) return;
        if (guard.getRandom().nextDouble() >= Config.GUARD_GUN_CHANCE.get()) return;
        if (GunEquipper.equip(guard, level.registryAccess(), guard.getRandom())) {
            guard.getPersistentData().putBoolean(GuardDrops.ARMED_TAG, true);
        }
    }

    /** This mod's gun AI for a guard, added once per guard (goals survive a rejoin). */
    private static void addAi(PathfinderMob guard) {
        GoalSelector goals = ((MobAccessor) guard).solleno$getGoalSelector();
        if (goals.getAvailableGoals().stream().anyMatch(w -> w.getGoal() instanceof GunAttackGoal)) return;
        goals.addGoal(1, new EatFromPouchGoal(guard));
        goals.addGoal(1, new ResupplyRunGoal(guard));
        goals.addGoal(2, new GunAttackGoal(guard));
        IronSpells.addSpellGoal(guard, 2);
        guard.targetSelector.addGoal(2, new GunTargetGoal(guard));
    }

    // -- saved state -----------------------------------------------------------------

    private static final class Data extends ModSavedData {
        static final String FILE_ID = "solleno_villages";

        /** {anchor, last guard spawn time} per staffed village. */
        final List<long[]> villages = new ArrayList<>();
        /** {village, recruit time}. */
        final List<long[]> recruits = new ArrayList<>();

        static Data get(ServerLevel level) {
            return ModSavedData.get(level, FILE_ID, Data::new, Data::load);
        }

        /** The record of the village around pos (several bells share one), or null. */
        long[] village(BlockPos pos, int radius) {
            for (long[] v : villages) {
                if (BlockPos.of(v[0]).closerThan(pos, radius)) return v;
            }
            return null;
        }

        private static Data load(CompoundTag tag) {
            Data data = new Data();
            read(tag.getList("Villages", Tag.TAG_COMPOUND), data.villages);
            read(tag.getList("Recruits", Tag.TAG_COMPOUND), data.recruits);
            return data;
        }

        private static void read(ListTag list, List<long[]> into) {
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.getCompound(i);
                into.add(new long[]{t.getLong("Pos"), t.getLong("Time")});
            }
        }

        private static ListTag write(List<long[]> entries) {
            ListTag list = new ListTag();
            for (long[] e : entries) {
                CompoundTag t = new CompoundTag();
                t.putLong("Pos", e[0]);
                t.putLong("Time", e[1]);
                list.add(t);
            }
            return list;
        }

        @Override
        public CompoundTag write(CompoundTag tag) {
            tag.put("Villages", write(villages));
            tag.put("Recruits", write(recruits));
            return tag;
        }
    }
}
