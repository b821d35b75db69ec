/*
 * Applies the diplomacy state to mob behaviour through event subscribers. isProtectedFrom decides,
 * per attacker kind, whether a player may be targeted. onChangeTarget uses it to veto new targets,
 * and onEntityTick uses it to drop targets already held. onIncomingDamage turns player hits on
 * villagers, guards or golems into strikes, revoked stand-downs and broken truces, and hits on
 * raiders into a broken disguise. onPlayerTick sends a chat message when a truce or disguise newly
 * takes effect near relevant mobs. The last-state maps are shared with the damage handler, which
 * resets them so the message can fire again later.
 */
package dev.solleno.diplomacy;

import dev.solleno.Config;
import dev.solleno.Messages;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.guard.ArmedGuardConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Applies the diplomacy outcomes: guards stand down, raiders mistake the player for one of theirs. */
public final class DiplomacyHandler {

    private DiplomacyHandler() {}

    /**
     * Ticks between checks. Offsetting by entity id spreads the checks across ticks instead of
     * running them all at once.
     */
    private static final int CHECK_INTERVAL = 10;
    /**
     * Blocks added on every side of the player's bounding box when looking for nearby mobs.
     */
    private static final double FEEDBACK_RADIUS = 32.0;

    /**
     * Last reported state per player, used to message only on a false-to-true change.
     */
    private static final Map<UUID, Boolean> LAST_TRUCE_STATE = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> LAST_DISGUISE_STATE = new ConcurrentHashMap<>();

    /** Whether this player should be off-limits as a target for the given living attacker. */
    public static boolean isProtectedFrom(LivingEntity attacker, Player player) {
        // Armed guards follow their own config toggles and use the stand-down grant without the
        // global toggle.
        if (attacker instanceof ArmedGuard guard) {
            ArmedGuardConfig config = Config.ARMED_GUARD;
            // A valid white flag protects unless a disguise is active.
            if (config.whiteFlag.get() && Diplomacy.holdsValidTruceFlag(player)) {
                return true;
            }
            // An active stand-down protects, but a disguise overrides it.
            if (config.standDown.get()
                    && Diplomacy.isStoodDownIgnoringConfig(player)
                    && !Diplomacy.isDisguised(player)) {
                return true;
            }
            // A guard that targeted the player under disguise lets go once the disguise is gone.
            return Diplomacy.isDisguiseTarget(guard, player) && !Diplomacy.isDisguised(player);
        }
        // Guards from the compat mod use the global truce and stand-down settings.
        if (attacker instanceof Mob guardMob && GuardVillagers.isGuard(guardMob)) {
            // Truce protects; a stand-down protects only without a disguise.
            if (Diplomacy.hasTruce(player)
                    || (Diplomacy.isStoodDown(player) && !Diplomacy.isDisguised(player))) {
                return true;
            }
            return Diplomacy.isDisguiseTarget(guardMob, player) && !Diplomacy.isDisguised(player);
        }
        if (attacker instanceof Raider) {
            // Raiders spare only disguised players; truce flags and stand-downs mean nothing to
            // them.
            return Diplomacy.isDisguised(player);
        }
        return false;
    }

    /** Denies protected players as new targets. */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Config values are read below, so nothing runs before the config is loaded.
        if (!Config.SPEC.isLoaded()) {
            return;
        }
        if (event.getNewAboutToBeSetTarget() instanceof Player player
                && isProtectedFrom(event.getEntity(), player)) {
            event.setCanceled(true);
        }
    }

    /** Drops protected players already held as a target. */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Server side only, since targets are changed here.
        if (!(event.getEntity() instanceof Mob mob) || mob.level().isClientSide()) {
            return;
        }
        if (!GuardVillagers.isGuard(mob)
                && !(mob instanceof ArmedGuard)
                && !(mob instanceof Raider)) {
            return;
        }
        // Example: a mob with id 7 is checked when its tickCount ends in 3. The cheap modulo test
        // runs before the config check.
        if ((mob.tickCount + mob.getId()) % CHECK_INTERVAL != 0 || !Config.SPEC.isLoaded()) {
            return;
        }
        if (!(mob.getTarget() instanceof Player player)) {
            // No player target: forget any disguise target.
            if (GuardVillagers.isGuard(mob) || mob instanceof ArmedGuard) {
                Diplomacy.clearDisguiseTarget(mob);
            }
            return;
        }
        if (!isProtectedFrom(mob, player)) {
            return;
        }
        boolean guardSide = GuardVillagers.isGuard(mob) || mob instanceof ArmedGuard;
        // The guard is letting go of a player whose disguise has since lapsed.
        boolean disguiseDropped = guardSide
                && Diplomacy.isDisguiseTarget(mob, player)
                && !Diplomacy.isDisguised(player);
        mob.setTarget(null);
        // Raiders only lose the target. Guards also stop being angry and lose their disguise mark.
        if (guardSide) {
            GuardVillagers.stopBeingAngry(mob);
            Diplomacy.clearDisguiseTarget(mob);
            if (disguiseDropped) {
                Messages.guard(player, "disguise_dropped",
                        "Huh. Must have been a trick of the light.");
            }
        }
    }

    /** Records villager-side attacks for the aggression tracker and revokes standing grants. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // The source's causing entity is used, so damage from a player's projectile also counts as
        // the player's attack.
        if (!Config.SPEC.isLoaded()
                || !(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        LivingEntity victim = event.getEntity();
        boolean villageSide = GuardVillagers.isGuard(victim)
                || victim instanceof ArmedGuard
                || victim instanceof AbstractVillager
                || victim instanceof IronGolem;
        if (villageSide) {
            Diplomacy.registerStrike(player);
            Diplomacy.cancelStandDown(player);
            Diplomacy.clearDisguiseTargetsOf(player);
            // A flag is betrayed if either truce system is on. The not-yet-broken check makes the
            // messages fire once per break period.
            if ((Config.TRUCE_ENABLED.get() || Config.ARMED_GUARD.whiteFlag.get())
                    && Diplomacy.holdsTruceFlag(player)
                    && !Diplomacy.isTruceBroken(player)) {
                Diplomacy.breakTruce(player);
                // Resetting the last state lets the truce-active message show again once the break
                // expires.
                LAST_TRUCE_STATE.put(player.getUUID(), false);
                Messages.guard(player, "truce_broken", "Treachery! They attacked under a white flag!");
                Messages.info(player, "truce_broken_info",
                        "The guards won't trust a white flag from you for %s seconds.",
                        Config.TRUCE_BREAK_SECONDS.get());
            }
        }
        // Hitting a raider while carrying the banner blows the disguise.
        if (victim instanceof Raider
                && Config.DISGUISE_ENABLED.get()
                && Diplomacy.carriesOminousBanner(player)
                && !Diplomacy.isDisguiseBroken(player)) {
            Diplomacy.breakDisguise(player);
            // Resetting the last state lets the disguise-active message show again when cover
            // returns.
            LAST_DISGUISE_STATE.put(player.getUUID(), false);
            Messages.info(player, "disguise_broken",
                    "Your cover is blown! The illagers will recognize you for %s seconds.",
                    Config.DISGUISE_BREAK_SECONDS.get());
        }
    }

    /** Chat feedback when a truce or disguise begins. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide() || (player.tickCount + player.getId()) % CHECK_INTERVAL != 0) {
            return;
        }
        if (!Config.SPEC.isLoaded()) {
            return;
        }
        // Truce feedback needs a relevant guard within range. Compat guards count only when that
        // mod is installed and the global truce holds, and armed guards only under their
        // white-flag setting.
        boolean truce = (Diplomacy.hasTruce(player) && GuardVillagers.INSTALLED
                        && isNear(player, LivingEntity.class, GuardVillagers::isGuard))
                || (Config.ARMED_GUARD.whiteFlag.get() && Diplomacy.holdsValidTruceFlag(player)
                        && isNear(player, ArmedGuard.class));
        if (changed(LAST_TRUCE_STATE, player, truce) && truce) {
            Messages.guard(player, "truce_active", "A white flag. Hold your fire!");
        }
        // Disguise feedback needs at least one raider in range.
        boolean disguise = Diplomacy.isDisguised(player) && isNear(player, Raider.class);
        if (changed(LAST_DISGUISE_STATE, player, disguise) && disguise) {
            Messages.info(player, "disguise_active", "The illagers take you for one of their own.");
        }
    }

    private static boolean isNear(Player player, Class<? extends LivingEntity> type) {
        return !player.level()
                .getEntitiesOfClass(type, player.getBoundingBox().inflate(FEEDBACK_RADIUS))
                .isEmpty();
    }

    private static <T extends LivingEntity> boolean isNear(Player player, Class<T> type,
                                                           Predicate<? super T> filter) {
        return !player.level()
                .getEntitiesOfClass(type, player.getBoundingBox().inflate(FEEDBACK_RADIUS),
                        filter)
                .isEmpty();
    }

    /**
     * The first value seen for a player counts as a change only when it is true. Example: no entry
     * then true gives true; true then false gives true, but callers also require the new state to
     * be true.
     */
    private static boolean changed(Map<UUID, Boolean> map, Player player, boolean now) {
        Boolean before = map.put(player.getUUID(), now);
        return before == null ? now : before != now;
    }
}
