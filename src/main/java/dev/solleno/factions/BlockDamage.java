package dev.solleno.factions;

import dev.solleno.Config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block damage for raiders: raiders chew through walls and doors —
 * but blocks don't fall in one swing. Every block needs several hits;
 * mobs carrying stronger tools and bigger mobs hit harder. Crack stages
 * show on the blocks, and damage heals if the hits stop.
 */
public final class BlockDamage {

	/** Damage on a block heals once this many ticks pass without a hit. */
	private static final long HEAL_AFTER_TICKS = 600;

	private BlockDamage() {
	}

	private record Entry(float damage, long lastHit) {
	}

	/** Accumulated damage per block position, per dimension (not persisted). */
	private static final Map<ResourceKey<Level>, Map<Long, Entry>> DAMAGE = new HashMap<>();

	/** Health of a block: configured factor times vanilla hardness, at least 1. */
	public static float health(ServerLevel level, BlockPos pos, BlockState state) {
		// The floor of 1 means even blocks with zero hardness need at least one hit.
		return Math.max(1f, state.getDestroySpeed(level, pos) * Config.FW_SIEGE_BLOCK_HEALTH.get().floatValue());
	}

	/**
	 * Per swing: tool speed (>=1) times a size factor relative to a zombie
	 * (zombie = 1.0, clamped to 0.5..4).
	 */
	public static float damagePerHit(Mob mob, BlockState state) {
		float toolBonus = Math.max(1f,
				Math.max(mob.getMainHandItem().getDestroySpeed(state), mob.getOffhandItem().getDestroySpeed(state)));
		double volume = EntityType.ZOMBIE.getWidth() * EntityType.ZOMBIE.getWidth() * EntityType.ZOMBIE.getHeight();
		double ownVolume = mob.getBbWidth() * mob.getBbWidth() * mob.getBbHeight();
		// The square root of the volume ratio is used. A mob twice a zombie's width and height has
		// 8x the volume and a factor of about 2.83.
		float sizeFactor = (float) Math.max(0.5, Math.min(4.0, Math.sqrt(ownVolume / volume)));
		return toolBonus * sizeFactor;
	}

	/**
	 * One swing at a block — swings, counts, updates the crack,
	 * breaks it on the last hit (via WorldRestore). True when the block broke.
	 */
	public static boolean hit(ServerLevel level, War war, BlockPos pos, Mob mob) {
		BlockState state = level.getBlockState(pos);
		if (state.isAir()) return false;
		Map<Long, Entry> damage = DAMAGE.computeIfAbsent(level.dimension(), key -> new HashMap<>());
		long now = level.getGameTime();
		long key = pos.asLong();
		Entry old = damage.get(key);
		// Damage older than HEAL_AFTER_TICKS is dropped here on the next hit, even before tick()
		// removes it.
		float total = (old != null && now - old.lastHit() <= HEAL_AFTER_TICKS ? old.damage() : 0f)
				+ damagePerHit(mob, state);
		float max = health(level, pos, state);

		mob.swing(InteractionHand.MAIN_HAND);
		level.playSound(null, pos, state.getSoundType().getHitSound(), SoundSource.BLOCKS, 0.6f, 0.8f);

		if (total >= max) {
			// The entry and crack are cleared before breaking, so a block later placed at this
			// position starts undamaged.
			damage.remove(key);
			level.destroyBlockProgress(crackId(pos), pos, -1);
			WorldRestore.breakBlock(level, war, pos, mob);
			return true;
		}
		damage.put(key, new Entry(total, now));
		// Crack stages run 0..9; 7 damage of 10 health shows stage 7.
		level.destroyBlockProgress(crackId(pos), pos, Math.min(9, (int) (total / max * 10f)));
		return false;
	}

	/** Heals neglected or vanished blocks and clears their crack stage. */
	public static void tick(ServerLevel level) {
		Map<Long, Entry> damage = DAMAGE.get(level.dimension());
		if (damage == null || damage.isEmpty()) return;
		long now = level.getGameTime();
		Iterator<Map.Entry<Long, Entry>> iterator = damage.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, Entry> entry = iterator.next();
			BlockPos pos = BlockPos.of(entry.getKey());
			// Positions that turned to air are cleared too, so no crack lingers over an empty
			// space.
			if (now - entry.getValue().lastHit() > HEAL_AFTER_TICKS || level.getBlockState(pos).isAir()) {
				level.destroyBlockProgress(crackId(pos), pos, -1);
				iterator.remove();
			}
		}
	}

	/** Clears all tracked damage. */
	public static void reset() {
		DAMAGE.clear();
	}

	/** Negative breaker id per position for crack stages, so it doesn't collide with entity ids. */
	private static int crackId(BlockPos pos) {
		// Masking to 30 bits keeps the hash non-negative, so ids stay between -1000 and about
		// -2^30 without int overflow. Different positions can still share an id.
		return -(Long.hashCode(pos.asLong()) & 0x3fffffff) - 1000;
	}
}
