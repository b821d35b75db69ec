/*
 * Keeps per-player diplomacy state for the guard and raider handlers: truce flags, stand-downs,
 * aggression strikes and the ominous-banner disguise. Timed states are kept in static maps keyed
 * by player UUID; each value is the game tick at which the state ends. They are set through
 * markUntil and read through isActive, which drops an entry once its tick has passed. Truce and
 * stand-down checks also read the disguise and aggression state, so a disguise outranks a flag or
 * stand-down. A strike tally feeds the aggressor mark. A guard-to-player map records which player
 * each guard targeted while that player was disguised.
 */
package dev.solleno.diplomacy;

import com.tacz.guns.api.item.IGun;

import dev.solleno.Config;
import dev.solleno.platform.ItemData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TridentItem;

/** Truce flags, stand-downs, aggression strikes and the ominous-banner disguise. */
public final class Diplomacy {

    private Diplomacy() {}

    /**
     * Each value is an end tick in game time; an entry is removed only when isActive finds it
     * expired.
     */
    private static final Map<UUID, Long> TRUCE_BROKEN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> DISGUISE_BROKEN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> STOOD_DOWN_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> AGGRESSOR_UNTIL = new ConcurrentHashMap<>();
    /** player -> [strikes in window, game time when the window expires] */
    private static final Map<UUID, long[]> STRIKES = new ConcurrentHashMap<>();
    /** guard -> the player it has marked as a disguise target */
    private static final Map<UUID, UUID> DISGUISE_TARGETS = new ConcurrentHashMap<>();

    // Truce flags

    public static boolean holdsTruceFlag(Player player) {
        return isTruceItem(player.getMainHandItem()) || isTruceItem(player.getOffhandItem());
    }

    /**
     * Differs from holdsValidTruceFlag only by also requiring the global truce toggle; the armed
     * guard's white-flag setting uses the other method.
     */
    public static boolean hasTruce(Player player) {
        return Config.TRUCE_ENABLED.get()
                && !isActive(TRUCE_BROKEN_UNTIL, player)
                && !isDisguised(player) // cover outranks the flag
                && holdsTruceFlag(player);
    }

    /** Whether the player is holding an unbroken flag with no disguise overriding it. */
    public static boolean holdsValidTruceFlag(Player player) {
        return !isActive(TRUCE_BROKEN_UNTIL, player)
                && !isDisguised(player)
                && holdsTruceFlag(player);
    }

    public static void breakTruce(Player player) {
        markUntil(TRUCE_BROKEN_UNTIL, player, Config.TRUCE_BREAK_SECONDS.get());
    }

    public static boolean isTruceBroken(Player player) {
        return isActive(TRUCE_BROKEN_UNTIL, player);
    }

    /**
     * The ominous banner is rejected first, so a white banner in the truce list never counts as a
     * flag when it carries ominous data. Other items match by their full registry id string.
     */
    private static boolean isTruceItem(ItemStack stack) {
        if (stack.isEmpty() || isOminousBanner(stack)) {
            return false;
        }
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return Config.TRUCE_ITEMS.get().contains(id);
    }

    // Weapon check

    /** Holding a weapon withdraws an active stand-down. */
    public static boolean isHoldingWeapon(Player player) {
        return isWeapon(player.getMainHandItem()) || isWeapon(player.getOffhandItem());
    }

    private static boolean isWeapon(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // Guns are recognised through the TACZ gun API; other weapons match by sword or axe tag or
        // by item class.
        return IGun.getIGunOrNull(stack) != null
                || stack.is(ItemTags.SWORDS)
                || stack.is(ItemTags.AXES)
                || stack.getItem() instanceof ProjectileWeaponItem
                || stack.getItem() instanceof TridentItem
                || stack.getItem() instanceof MaceItem;
    }

    // Stand-down, aggression and strikes

    public static void standDown(Player player) {
        markUntil(STOOD_DOWN_UNTIL, player, Config.STAND_DOWN_SECONDS.get());
    }

    public static boolean isStoodDown(Player player) {
        // Needs both the master stand-down toggle and the grant itself. The grant is void while
        // the player holds a weapon or is an aggressor.
        return Config.guardStandDown() && isStoodDownIgnoringConfig(player);
    }

    /** The stand-down grant itself, ignoring the master toggle (used by the armed guard's own setting). */
    public static boolean isStoodDownIgnoringConfig(Player player) {
        return isActive(STOOD_DOWN_UNTIL, player)
                && !isHoldingWeapon(player)
                && !isAggressor(player);
    }

    /** Records an attack on a villager/guard; returns the player's strike count. */
    public static int registerStrike(Player player) {
        int seconds = Config.AGGRESSION_MEMORY_SECONDS.get();
        // With a non-positive memory window nothing is recorded and no aggressor mark is set; any
        // older strike entry is left as it was.
        if (seconds <= 0) {
            return 0;
        }
        long now = player.level().getGameTime();
        long[] strike = STRIKES.get(player.getUUID());
        // The count carries on only inside the current window. Example: with 30 seconds, a strike
        // at tick 1000 gives count 1 ending at 1600. A strike at 1500 gives count 2 ending at
        // 2100. A strike at 2200 starts over at 1.
        int count = (strike != null && now < strike[1]) ? (int) strike[0] + 1 : 1;
        // Each strike restarts the window from now, so steady attacks keep the tally alive
        // indefinitely.
        STRIKES.put(player.getUUID(), new long[]{count, now + seconds * 20L});
        // Once the threshold is reached, every further strike renews the aggressor mark for
        // another full window.
        if (count >= Config.STRIKES_BEFORE_AGGRESSION.get()) {
            markUntil(AGGRESSOR_UNTIL, player, seconds);
        }
        return count;
    }

    /** Current strike count in the active memory window (0 when fresh or expired). */
    public static int getStrikes(Player player) {
        long[] strike = STRIKES.get(player.getUUID());
        if (strike == null) {
            return 0;
        }
        // Expired tallies are removed here as well as being reset on the next strike.
        if (player.level().getGameTime() >= strike[1]) {
            STRIKES.remove(player.getUUID());
            return 0;
        }
        return (int) strike[0];
    }

    public static boolean isAggressor(Player player) {
        return isActive(AGGRESSOR_UNTIL, player);
    }

    /** Withdraws any active stand-down. */
    public static void cancelStandDown(Player player) {
        STOOD_DOWN_UNTIL.remove(player.getUUID());
    }

    // Ominous banner disguise

    public static boolean carriesOminousBanner(Player player) {
        // The head slot counts too, so a banner worn on the head keeps the disguise with both
        // hands free.
        return isOminousBanner(player.getMainHandItem())
                || isOminousBanner(player.getOffhandItem())
                || isOminousBanner(player.getItemBySlot(EquipmentSlot.HEAD));
    }

    public static boolean isDisguised(Player player) {
        return Config.DISGUISE_ENABLED.get()
                && !isActive(DISGUISE_BROKEN_UNTIL, player)
                && carriesOminousBanner(player);
    }

    public static void breakDisguise(Player player) {
        markUntil(DISGUISE_BROKEN_UNTIL, player, Config.DISGUISE_BREAK_SECONDS.get());
    }

    public static boolean isDisguiseBroken(Player player) {
        return isActive(DISGUISE_BROKEN_UNTIL, player);
    }

    /** Remembers this player as the guard's disguise target. */
    public static void markDisguiseTarget(Mob guard, Player player) {
        DISGUISE_TARGETS.put(guard.getUUID(), player.getUUID());
    }

    /**
     * Comparing from the player's UUID handles a guard with no entry, since equals(null) is false.
     */
    public static boolean isDisguiseTarget(Mob guard, Player player) {
        return player.getUUID().equals(DISGUISE_TARGETS.get(guard.getUUID()));
    }

    public static void clearDisguiseTarget(Mob guard) {
        DISGUISE_TARGETS.remove(guard.getUUID());
    }

    public static void clearDisguiseTargetsOf(Player player) {
        // Removing through the values view deletes the backing entries, which clears every guard
        // that had marked this player.
        DISGUISE_TARGETS.values().removeIf(uuid -> uuid.equals(player.getUUID()));
    }

    // Shared

    /** True when the stack is an Ominous Banner — a white banner carrying ominous banner data. */
    public static boolean isOminousBanner(ItemStack stack) {
        if (!stack.is(Items.WHITE_BANNER)) {
            return false;
        }
        return ItemData.hasOminousBannerData(stack);
    }

    /**
     * The entry is deleted on the first check at or after its end tick, so the map is trimmed only
     * as players are queried.
     */
    private static boolean isActive(Map<UUID, Long> map, Player player) {
        Long until = map.get(player.getUUID());
        if (until == null) {
            return false;
        }
        if (player.level().getGameTime() >= until) {
            map.remove(player.getUUID());
            return false;
        }
        return true;
    }

    /**
     * Seconds become ticks at 20 per second, in long arithmetic. A zero or negative duration
     * leaves any existing entry untouched, which disables that break or grant.
     */
    private static void markUntil(Map<UUID, Long> map, Player player, int seconds) {
        if (seconds > 0) {
            map.put(player.getUUID(), player.level().getGameTime() + seconds * 20L);
        }
    }
}
