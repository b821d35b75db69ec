package dev.solleno.factions;

import dev.solleno.Config;
import dev.solleno.platform.Compat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The map reset ([faction_wars.rules] restore_world): what a war broke or placed is recorded in
 * {@code war.restore} (original block, block entity data with chest contents, and the block the
 * war left) and put back after the war. A position whose block is no longer the one the war
 * left was changed by someone else (a player) and is left alone.
 */
public final class WorldRestore {

    /** Blocks put back per call while not forced. */
    private static final int PER_CALL = 512;

    /** The host changes blocks right after its event (fire, explosions); what it left is noted at the end of the tick. */
    private static final List<Runnable> PENDING = new ArrayList<>();

    private WorldRestore() {}

    public static boolean enabled() {
        return Config.FW_RESTORE_WORLD.get();
    }

    /** Remembers the block at {@code pos} before the war changes it; only the first change counts. */
    public static void record(ServerLevel level, War war, BlockPos pos) {
        if (!enabled() || war.restore.containsKey(pos)) return;
        CompoundTag entry = new CompoundTag();
        entry.put("state", NbtUtils.writeBlockState(level.getBlockState(pos)));
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) entry.put("be", Compat.saveBlockEntity(be, level));
        war.restore.put(pos.immutable(), entry);
        WarManager.setDirty();
    }

    /** Notes the block the war left at {@code pos}, after it changed it. */
    public static void changed(ServerLevel level, War war, BlockPos pos) {
        CompoundTag entry = war.restore.get(pos);
        if (entry == null) return;
        entry.put("left", NbtUtils.writeBlockState(level.getBlockState(pos)));
        WarManager.setDirty();
    }

    /** A war mob places a block (walls, stairs, ladders), recorded for the reset. */
    public static void place(ServerLevel level, War war, BlockPos pos, BlockState state) {
        record(level, war, pos);
        level.setBlockAndUpdate(pos, state);
        changed(level, war, pos);
    }

    /**
     * A war mob breaks a block. With the reset on, its contents are kept for the reset and
     * nothing drops (no duplication); otherwise it breaks normally with drops.
     */
    public static void breakBlock(ServerLevel level, War war, BlockPos pos, Mob mob) {
        if (enabled()) {
            record(level, war, pos);
            Clearable.tryClear(level.getBlockEntity(pos));
            level.destroyBlock(pos, false, mob);
            changed(level, war, pos);
        } else {
            level.destroyBlock(pos, true, mob);
        }
        if (war.isSiege()) SiegeManager.onAttackerBrokeBlock(level, war);
    }

    /** The fire a war mob's small fireball (a blaze's) sets in front of the block it strikes. */
    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        if (event.getProjectile() instanceof SmallFireball fireball && event.getRayTraceResult() instanceof BlockHitResult hit)
            recordHostChange(fireball.getOwner(), List.of(hit.getBlockPos().relative(hit.getDirection())));
    }

    /** The blocks a war mob's explosion (a ghast's fireball) blows or sets on fire. */
    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        recordHostChange(event.getExplosion().getIndirectSourceEntity(), event.getAffectedBlocks());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        PENDING.forEach(Runnable::run);
        PENDING.clear();
    }

    /** Records the blocks the host is about to change for a war mob. */
    private static void recordHostChange(Entity mob, List<BlockPos> positions) {
        War war = mob == null ? null : SiegeManager.warOf(mob);
        if (war == null || !(mob.level() instanceof ServerLevel level)) return;
        for (BlockPos pos : positions) {
            record(level, war, pos);
            PENDING.add(() -> changed(level, war, pos));
        }
    }

    /**
     * Puts recorded blocks back, last change first. Without {@code force} a call does at most
     * {@link #PER_CALL} blocks and skips unloaded ones and ones a living entity stands in.
     * True when nothing is left to restore.
     */
    public static boolean restore(ServerLevel level, War war, boolean force) {
        List<Map.Entry<BlockPos, CompoundTag>> entries = new ArrayList<>(war.restore.entrySet());
        Collections.reverse(entries);
        int done = 0;
        for (Map.Entry<BlockPos, CompoundTag> e : entries) {
            if (!force && done >= PER_CALL) break;
            BlockPos pos = e.getKey();
            CompoundTag entry = e.getValue();
            if (!force && !level.isLoaded(pos)) continue;
            BlockState original = NbtUtils.readBlockState(level.holderLookup(Registries.BLOCK), entry.getCompound("state"));
            BlockState current = level.getBlockState(pos);
            boolean playerChanged = entry.contains("left")
                    && !NbtUtils.readBlockState(level.holderLookup(Registries.BLOCK), entry.getCompound("left")).equals(current);
            if (!playerChanged && !current.equals(original)) {
                if (!force && !original.isAir()
                        && !level.getEntitiesOfClass(LivingEntity.class, new AABB(pos), LivingEntity::isAlive).isEmpty()) {
                    continue;
                }
                // Whatever a war block held is dropped silently; only the original contents come back.
                Clearable.tryClear(level.getBlockEntity(pos));
                level.setBlock(pos, original, Block.UPDATE_CLIENTS);
                BlockEntity be = level.getBlockEntity(pos);
                if (be != null && entry.contains("be")) {
                    Compat.loadBlockEntity(be, entry.getCompound("be"), level);
                    be.setChanged();
                }
            }
            war.restore.remove(pos);
            done++;
        }
        WarManager.setDirty();
        return war.restore.isEmpty();
    }
}
