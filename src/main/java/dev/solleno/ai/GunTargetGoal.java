package dev.solleno.ai;

import com.tacz.guns.api.item.IGun;

import dev.solleno.Config;
import dev.solleno.diplomacy.Diplomacy;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;
import dev.solleno.factions.SiegeManager;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.mercenary.Mercenaries;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Lets a mob acquire targets itself: picks the nearest visible valid target within range
 * (the gun's max range, or a fixed range without a gun) when the mob has no living target.
 * A mercenary searches his engage_radius instead.
 * Validity follows faction relations first, then the disguise and monster rules.
 */
public class GunTargetGoal extends Goal {
    /** Re-scans are throttled to every few calls. */
    private static final int SCAN_EVERY_CALLS = 5;
    /** Search range for mobs without a gun. */
    private static final double MELEE_SEARCH_RANGE = 16.0;

    private final Mob guard;
    private final boolean requireGun;
    private LivingEntity candidate;
    /**
     * Starts at 0, so the first canUse call scans at once, and after that every fifth call.
     */
    private int scanCountdown;

    /** Gun mobs only. */
    public GunTargetGoal(Mob guard) {
        this(guard, true);
    }

    /** {@code requireGun=false} for melee attackers. */
    public GunTargetGoal(Mob guard, boolean requireGun) {
        this.guard = guard;
        this.requireGun = requireGun;
        this.setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // Counts down before the gun and target checks, so the throttle keeps running even while
        // engaged.
        if (--scanCountdown > 0) {
            return false;
        }
        scanCountdown = SCAN_EVERY_CALLS;
        if (requireGun && IGun.getIGunOrNull(guard.getMainHandItem()) == null) {
            return false;
        }
        LivingEntity current = guard.getTarget();
        // A living target is never replaced by a nearer one.
        if (current != null && current.isAlive()) {
            return false; // already engaged
        }
        // A dead target is let go, so the guard can eat and be resupplied.
        if (current != null) {
            guard.setTarget(null);
        }
        candidate = findNearestVisibleEnemy();
        return candidate != null;
    }

    @Override
    public void start() {
        guard.setTarget(candidate);
        // Targeting a disguised human marks them for the disguise logic.
        if (candidate instanceof Player player && guard.getTarget() == player
                && Diplomacy.isDisguised(player)) {
            Diplomacy.markDisguiseTarget(guard, player);
        }
        candidate = null;
    }

    @Override
    public boolean canContinueToUse() {
        return false; // one-shot: sets the target and ends
    }

    private LivingEntity findNearestVisibleEnemy() {
        // Only targets in line of sight count.
        double range = Mercenaries.isMercenary(guard) ? Mercenaries.engageRange(guard)
                : IGun.getIGunOrNull(guard.getMainHandItem()) != null
                ? CombatProfile.forGun(guard.getMainHandItem()).maxRange()
                : MELEE_SEARCH_RANGE;
        List<LivingEntity> nearby = guard.level().getEntitiesOfClass(
                LivingEntity.class, guard.getBoundingBox().inflate(range), this::isValidTarget);
        return nearby.stream()
                .filter(entity -> guard.distanceTo(entity) <= range)
                .filter(entity -> guard.getSensing().hasLineOfSight(entity))
                .min(Comparator.comparingDouble(entity -> guard.distanceToSqr(entity)))
                .orElse(null);
    }

    private boolean isValidTarget(LivingEntity entity) {
        // Invisible entities are skipped even in war.
        if (!entity.isAlive() || entity.isInvisible() || !guard.canAttack(entity)) {
            return false;
        }
        // War-engineers are never targeted.
        if (SiegeManager.isEngineer(entity)) {
            return false;
        }
        Relation relation = Factions.relation(guard, entity);
        if (relation == Relation.ALLY) {
            return false;
        }
        // An ENEMY relation means war: engage anyone but creative/spectator players.
        if (relation == Relation.ENEMY) {
            // In war, a player's disguise doesn't matter.
            return !(entity instanceof Player player && (player.isCreative() || player.isSpectator()));
        }
        if (entity instanceof Player player) {
            boolean attackDisguised = guard instanceof ArmedGuard
                    ? Config.ARMED_GUARD.attackDisguised.get()
                    : Config.guardAttackDisguised();
            // Only disguised players are targeted, and only when enabled; creative/spectator never.
            return attackDisguised
                    && !player.isCreative() && !player.isSpectator()
                    && Diplomacy.isDisguised(player);
        }
        // Armed guards may be configured to leave monsters alone.
        if (guard instanceof ArmedGuard
                && !Config.ARMED_GUARD.attackMonsters.get()) {
            return false;
        }
        // Only monsters that are not NeutralMob. Other non-player mobs are targeted only in war.
        return entity instanceof Enemy && !(entity instanceof NeutralMob);
    }
}
