package dev.solleno.factions;

import dev.solleno.Config;
import dev.solleno.platform.Compat;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Adaptive Frontline War — scales Faction Wars mobs to the strongest players
 * currently around. The score counts the player's armor, melee and ranged
 * weapons.
 *
 * All numbers live in config; in particular FW_ADAPTIVE_NORMAL_SCORE is
 * the score at which the base tuning applies.
 */
public final class Adaptive {

	private Adaptive() {
	}

	/** One player's score, broken down. */
	public record Score(double armor, double melee, double ranged, double total, String bestWeapon, boolean bestLoaded) {
	}

	/** Feature switch from config. */
	public static boolean enabled() {
		return Config.FW_ADAPTIVE_ENABLED.get();
	}

	/**
	 * The "wartime power" for a player: own score plus the scores of nearby
	 * players, capped at FW_ADAPTIVE_MAX_SCORE. With adaptivity off: -1 (the
	 * non-adaptive formulas then run as before).
	 */
	public static float powerFor(ServerPlayer target) {
		if (!enabled()) return -1F;
		double radius = Config.FW_ADAPTIVE_GROUP_RADIUS.get();
		double total = score(target).total();
		for (ServerPlayer other : target.serverLevel().players()) {
			// The target's own score is always added, without the counts() check; only other
			// players are filtered and skipped against double counting.
			if (other == target || !counts(other)) continue;
			// Squared distances avoid a square root; a radius of 16 compares against 256.
			if (other.distanceToSqr(target) > radius * radius) continue;
			total += score(other).total();
		}
		return (float) Math.min(total, Config.FW_ADAPTIVE_MAX_SCORE.get());
	}

	/** Is the player alive and in survival/adventure? */
	private static boolean counts(ServerPlayer player) {
		return !player.isSpectator() && !player.isCreative() && player.isAlive();
	}

	/** Power for command spawns: -1 unless the flag is set and adaptivity is on. */
	public static float powerForCommand(ServerPlayer player) {
		return enabled() && Config.FW_ADAPTIVE_COMMANDS.get() ? powerFor(player) : -1F;
	}

	/** The player's armor/weapons score, broken down by source. */
	public static Score score(ServerPlayer player) {
		double armor = (player.getArmorValue() + player.getAttributeValue(Attributes.ARMOR_TOUGHNESS))
				* Config.FW_ADAPTIVE_ARMOR_PER_POINT.get();
		int protection = 0;
		for (ItemStack piece : player.getInventory().armor) {
			protection += Compat.enchantLevel(player.level().registryAccess(), Enchantments.PROTECTION, piece);
			protection += Compat.enchantLevel(player.level().registryAccess(), Enchantments.BLAST_PROTECTION, piece);
		}
		armor += protection * Config.FW_ADAPTIVE_PROTECTION_PER_LEVEL.get();
		// Only health above the vanilla 20 counts, at 2 HP per heart; 30 max health gives 5
		// hearts.
		armor += Math.max(0, (player.getMaxHealth() - 20.0)) / 2.0 * Config.FW_ADAPTIVE_HEALTH_PER_HEART.get();

		double melee = 0;
		double ranged = 0;
		String bestWeapon = "none";
		boolean bestLoaded = true;
		var inventory = player.getInventory();
		for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
			ItemStack stack = inventory.getItem(slot);
			if (stack.isEmpty()) continue;
			// A ranged weapon replaces the current best only when strictly better, so ties keep
			// the earlier slot. bestLoaded stays true when nothing ranged is found.
			double points = rangedPoints(player, stack);
			if (points > ranged) {
				ranged = points;
				bestWeapon = stack.getHoverName().getString();
				bestLoaded = GunRatings.countsLoaded(player, stack);
			}
			// The whole inventory is scanned, not just the held item; each stack counts with the
			// higher of its vanilla and gun melee damage.
			double damage = Math.max(meleeDamage(player, stack), GunRatings.meleeDamage(stack));
			if (damage > melee) melee = damage;
		}
		melee *= Config.FW_ADAPTIVE_MELEE_PER_DAMAGE.get();
		return new Score(armor, melee, ranged, armor + melee + ranged, bestWeapon, bestLoaded);
	}

	/** Ranged value of a stack — crossbows and bows get a flat rating. */
	private static double rangedPoints(ServerPlayer player, ItemStack stack) {
		if (stack.getItem() instanceof CrossbowItem) return Config.FW_ADAPTIVE_CROSSBOW_RATING.get();
		if (stack.getItem() instanceof BowItem) return Config.FW_ADAPTIVE_BOW_RATING.get();
		return GunRatings.rangedPoints(player, stack);
	}

	/** Full melee damage including +X.5 from Sharpness levels. */
	private static double meleeDamage(ServerPlayer player, ItemStack stack) {
		double base = Compat.mainHandAttackBonus(stack);
		if (base <= 0) return 0;
		// An attack bonus of 6 with Sharpness 3 gives 1 + 6 + (0.5 * 3 + 0.5) = 9.
		double total = 1 + base; // 1 = fist damage without weapon
		int sharpness = Compat.enchantLevel(player.level().registryAccess(), Enchantments.SHARPNESS, stack);
		if (sharpness > 0) total += 0.5 * sharpness + 0.5;
		return total;
	}

	// --- Curves ------------------------------------------------------

	/**
	 * Turns a score into a curve value: atZero at 0, atNormal at
	 * FW_ADAPTIVE_NORMAL_SCORE (so the base tuning applies to the reference
	 * player), atMax at FW_ADAPTIVE_MAX_SCORE — linearly in between,
	 * clamped outside.
	 */
	static double curve(float power, double atZero, double atNormal, double atMax) {
		double normal = Config.FW_ADAPTIVE_NORMAL_SCORE.get();
		// Max is kept above normal, so the second segment never divides by zero.
		double max = Math.max(normal + 1, Config.FW_ADAPTIVE_MAX_SCORE.get());
		// Power above max returns atMax. With normal 100, max 300 and values 0.5/1/2, power 200
		// gives 1 + 0.5 * (2 - 1) = 1.5.
		double p = Mth.clamp(power, 0F, (float) max);
		if (p <= normal) {
			return Mth.lerp(p / normal, atZero, atNormal);
		}
		return Mth.lerp((p - normal) / (max - normal), atNormal, atMax);
	}

	/** Group size factor: 1.0 at the normal score, configured values at 0 and max score. */
	public static double sizeFactor(float power) {
		// A negative power means adaptivity is off and yields the neutral factor 1.0.
		return power < 0 ? 1.0 : curve(power, Config.FW_ADAPTIVE_SIZE_AT_ZERO.get(), 1.0,
				Config.FW_ADAPTIVE_SIZE_AT_MAX.get());
	}

	/**
	 * Extra HP for war mobs; large mobs get FW_ADAPTIVE_HEALTH_AT_MAX_LARGE
	 * at max score.
	 */
	public static double bonusHealth(float power, boolean large) {
		double normal = Config.FW_WAR_BONUS_HEALTH.get();
		if (power < 0) return normal;
		double max = large ? Config.FW_ADAPTIVE_HEALTH_AT_MAX_LARGE.get()
				: Config.FW_ADAPTIVE_HEALTH_AT_MAX.get();
		return curve(power, Config.FW_ADAPTIVE_HEALTH_AT_ZERO.get(), normal, max);
	}

	/**
	 * Armor points for war mobs, up to FW_ADAPTIVE_ARMOR_AT_MAX at max score.
	 * The toughness value comes from bonusToughness.
	 */
	public static double bonusArmor(float power) {
		if (power < 0) return Config.FW_WAR_BONUS_ARMOR.get();
		return curve(power, Config.FW_ADAPTIVE_ARMOR_AT_ZERO.get(), Config.FW_WAR_BONUS_ARMOR.get(),
				Config.FW_ADAPTIVE_ARMOR_AT_MAX.get());
	}

	/**
	 * Armor toughness: starts only at FW_ADAPTIVE_TOUGHNESS_START and then
	 * +FW_ADAPTIVE_TOUGHNESS_PER_STEP per FW_ADAPTIVE_TOUGHNESS_STEP_SCORE,
	 * capped at 20.
	 */
	public static double bonusToughness(float power) {
		double toughness = Config.FW_WAR_BONUS_TOUGHNESS.get();
		int start = Config.FW_ADAPTIVE_TOUGHNESS_START.get();
		if (power >= start) {
			// Toughness is added from start on, inclusive. With start 200, step 50 and 1 per step,
			// power 200 gives 1 step and 260 gives 2.
			int steps = 1 + (int) ((power - start) / Config.FW_ADAPTIVE_TOUGHNESS_STEP_SCORE.get());
			toughness += steps * Config.FW_ADAPTIVE_TOUGHNESS_PER_STEP.get();
		}
		return Math.min(20, toughness);
	}

	/**
	 * Chance for a gun: FW_ADAPTIVE_GUN_AT_ZERO at 0 score, the base chance
	 * at the normal score, 100% at FW_ADAPTIVE_GUN_FULL_SCORE.
	 */
	public static double gunChance(float power) {
		if (power < 0) return Config.FW_WAR_GUN_CHANCE.get();
		double normal = Config.FW_ADAPTIVE_NORMAL_SCORE.get();
		// The full score is also kept above normal. Mth.lerp extrapolates past full, so the result
		// is capped at 1.0.
		double full = Math.max(normal + 1, Config.FW_ADAPTIVE_GUN_FULL_SCORE.get());
		double atNormal = Config.FW_WAR_GUN_CHANCE.get();
		if (power <= normal) {
			return Mth.lerp(power / normal, Config.FW_ADAPTIVE_GUN_AT_ZERO.get(), atNormal);
		}
		return Math.min(1.0, Mth.lerp((power - normal) / (full - normal), atNormal, 1.0));
	}

	/**
	 * Damage multiplier against players: FW_ADAPTIVE_DAMAGE_AT_ZERO at 0
	 * score, the base multiplier at the normal score,
	 * FW_ADAPTIVE_DAMAGE_AT_MAX at max score. Capped at 1.0.
	 */
	public static double playerDamage(float power) {
		double normal = Config.FW_PLAYER_DAMAGE_MULTIPLIER.get();
		if (power < 0) return normal;
		// Capped at 1.0, so war mobs never deal more than full damage to players, whatever the
		// config holds.
		return Math.min(1.0, curve(power, Config.FW_ADAPTIVE_DAMAGE_AT_ZERO.get(), normal,
				Config.FW_ADAPTIVE_DAMAGE_AT_MAX.get()));
	}

	/** Scales a mob group size by power (at least 1). */
	public static int scaleSize(int size, float power) {
		// Zero or negative sizes pass through unchanged.
		if (power < 0 || size <= 0) return size;
		// Rounds half up, with a floor of 1 so a positive group never vanishes. A size of 3 at
		// factor 0.4 gives 1.
		return Math.max(1, (int) Math.round(size * sizeFactor(power)));
	}

	/** Large mobs: listed in config by id, or base max health at least FW_ADAPTIVE_LARGE_MOB_HEALTH. */
	public static boolean isLarge(Mob mob) {
		ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
		// Config entries are matched against the full namespace:path id string.
		if (Config.FW_ADAPTIVE_LARGE_MOBS.get().contains(id.toString())) return true;
		AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
		// A mob without a max health attribute counts as large only if listed.
		return health != null && health.getBaseValue() >= Config.FW_ADAPTIVE_LARGE_MOB_HEALTH.get();
	}

	/** One-line summary of all curve values for a power. */
	public static String describe(float power) {
		// Locale.ROOT keeps a decimal point regardless of the server locale.
		return String.format(Locale.ROOT,
				"score %.0f -> mobs x%.2f, bonus HP +%.0f (large +%.0f), armor +%.1f, toughness +%.1f, guns %.0f%%, damage to players x%.2f",
				power, sizeFactor(power), bonusHealth(power, false), bonusHealth(power, true),
				bonusArmor(power), bonusToughness(power), gunChance(power) * 100.0,
				playerDamage(power));
	}
}
