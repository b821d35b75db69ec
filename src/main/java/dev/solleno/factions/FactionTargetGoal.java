package dev.solleno.factions;

import com.tacz.guns.api.item.IGun;

import dev.solleno.Config;
import dev.solleno.ai.CombatProfile;
import dev.solleno.mercenary.Mercenaries;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.player.Player;

/**
 * Target goal that, every few ticks, looks for the nearest visible entity of an enemy faction.
 * War mobs favour the commander given by {@link SiegeManager#commanderFor} while it is in range
 * and in sight. Mobs driven by a brain get the target written into their brain memories instead.
 */
public class FactionTargetGoal extends TargetGoal {

    /** Upper bound on the hunt radius. */
    private static final double MAX_RANGE = 64.0;
    /**
     * Only the nearest this many foes within range get a line-of-sight check per scan. A visible
     * foe farther down the sorted list is not found.
     */
    private static final int MAX_SIGHT_CHECKS = 6;
    /** A brain mob within this range of its enemy is made to attack it; beyond it, it walks toward it. */
    private static final double BRAIN_ATTACK_RANGE = 15.0;
    /** How long the brain's anger at the enemy lasts. */
    private static final long BRAIN_ANGER_TICKS = 600L;
    /**
     * A visible commander is preferred unless its squared distance is more than this many times
     * that of the nearest enemy.
     */
    private static final double COMMANDER_PREFERENCE = 2.25;
    /** Ticks between scans. */
    private final int scanEvery;
    private int countdown;
    private LivingEntity candidate;
    private int hurtTimestampAtStart;
    private int visibleCheck;
    private static final int VISIBLE_CHECK_TICKS = 20;

    /**
     * The goal scans on the scan tick and then runs through start(). Brain-driven mobs are the
     * exception: the scan writes their memories and the goal itself never runs.
     */
    public FactionTargetGoal(Mob mob, int scanEvery) {
        super(mob, true, false);
        // Clamped because nextInt needs a positive bound. A value of 0 or below means a scan on
        // every call.
        this.scanEvery = Math.max(1, scanEvery);
        // Random first delay of 1 to scanEvery calls, so mobs made on the same tick do not all
        // scan together. With scanEvery 20, the first scan falls on call 1 to 20.
        this.countdown = 1 + mob.getRandom().nextInt(this.scanEvery);
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // The countdown is reset even when the scan below finds nothing, so a failed scan still
        // waits a full interval.
        if (--countdown > 0) return false;
        countdown = scanEvery;
        if (!Factions.enabled()) return false;

        boolean warMob = Factions.isWarMob(mob);
        // Outside war events, plain mobs only fight by faction when configured to.
        if (!warMob && !Config.FW_RELATIONS_OUTSIDE_EVENTS.get()) return false;
        // Fleeing war mobs and engineers pick no targets.
        if (warMob && (WarManager.isFleeing(mob) || SiegeManager.isEngineer(mob))) return false;

        LivingEntity current = currentTarget(mob);
        // A commander target that is out of sight may be replaced.
        LivingEntity commander = warMob ? SiegeManager.commanderFor(mob) : null;
        // The null check matters because a mob with no commander would otherwise count an empty
        // target as an unseen commander.
        boolean blindOnCommander = current == commander && current != null
                && !mob.getSensing().hasLineOfSight(commander);
        // Keep a living target, unless it is a player or an unseen commander.
        if (current != null && current.isAlive() && !(current instanceof Player) && !blindOnCommander) return false;
        LivingEntity enemy = findEnemy(mob, getFollowDistance(), true);
        if (warMob) enemy = preferCommander(enemy);
        // Returning false when the enemy is already the target avoids restarting the goal on the
        // same entity.
        if (enemy == null || enemy == current) return false;
        // A living player target is only given up for a non-player enemy that is nearer.
        if (current instanceof Player && (current.isAlive()
                && (enemy instanceof Player || mob.distanceToSqr(enemy) >= mob.distanceToSqr(current)))) {
            return false;
        }
        // Returns false so the goal never starts for brain mobs.
        if (usesBrain(mob)) { applyBrainTarget(enemy); return false; } // the brain takes it from its memories
        this.candidate = enemy;
        return true;
    }

    @Override
    public void start() {
        mob.setTarget(candidate);
        this.targetMob = candidate;
        this.candidate = null;
        // Only a hurt recorded after this timestamp ends the goal in canContinueToUse.
        this.hurtTimestampAtStart = mob.getLastHurtByMobTimestamp();
        super.start();
    }

    @Override
    public boolean canContinueToUse() {
        if (!Factions.enabled()) return false;
        // A commander target is kept while alive and in range. Every VISIBLE_CHECK_TICKS ticks,
        // if it is out of sight, a visible enemy in gun range ends the goal.
        LivingEntity commander = SiegeManager.commanderFor(mob);
        if (commander != null && mob.getTarget() == commander) {
            double range = getFollowDistance();
            // Distances are compared squared. A range of 40 gives a limit of 1600.
            if (!commander.isAlive() || mob.distanceToSqr(commander) > range * range) return false;
            if (++visibleCheck >= VISIBLE_CHECK_TICKS) {
                visibleCheck = 0;
                if (!mob.getSensing().hasLineOfSight(commander)
                        && visibleEnemyInGunRange() != null) return false;
            }
            return true;
        }
        // Being hurt by a player since the goal started ends it.
        if (mob.getLastHurtByMobTimestamp() != hurtTimestampAtStart && mob.getLastHurtByMob() instanceof Player) return false;
        return super.canContinueToUse();
    }

    @Override
    protected double getFollowDistance() {
        return rangeOf(mob);
    }

    /**
     * Picks the commander over {@code enemy} when it is in range, visible and not much farther
     * away. When it is in range but not preferred, a visible enemy in gun range wins, otherwise
     * the commander.
     */
    private LivingEntity preferCommander(LivingEntity enemy) {
        LivingEntity commander = SiegeManager.commanderFor(mob);
        if (commander == null || commander == enemy) return enemy;
        double range = getFollowDistance();
        double toCommander = mob.distanceToSqr(commander);
        if (toCommander > range * range) return enemy;
        boolean commanderVisible = mob.getSensing().hasLineOfSight(commander);
        // The factor applies to squared distances, so it is 1.5 in blocks. With the nearest enemy
        // at 10 blocks (100), a visible commander wins up to 15 blocks (225).
        if (commanderVisible && (enemy == null || toCommander <= COMMANDER_PREFERENCE * mob.distanceToSqr(enemy))) {
            return commander;
        }
        LivingEntity visible = visibleEnemyInGunRange();
        return visible != null ? visible : commander;
    }

    /**
     * The nearest visible enemy within the range of the held gun, other than the commander;
     * null when the mob holds no gun.
     */
    private LivingEntity visibleEnemyInGunRange() {
        if (IGun.getIGunOrNull(mob.getMainHandItem()) == null) return null;
        // Gun range never exceeds the hunt radius.
        double gunRange = Math.min(getFollowDistance(), CombatProfile.forGun(mob.getMainHandItem()).maxRange());
        LivingEntity enemy = findEnemy(mob, gunRange, true);
        // The commander is excluded because callers weigh this result against the commander.
        return enemy == SiegeManager.commanderFor(mob) ? null : enemy;
    }

    /** True when the mob's brain has the {@code MemoryModuleType.ATTACK_TARGET} memory registered. */
    public static boolean usesBrain(Mob mob) {
        return mob.getBrain().checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.REGISTERED);
    }

    private static LivingEntity currentTarget(Mob mob) {
        if (usesBrain(mob)) return mob.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        return mob.getTarget();
    }

    /**
     * Within {@link #BRAIN_ATTACK_RANGE}, sets the brain's anger and attack target; beyond it,
     * sets a walk target toward the enemy.
     */
    private void applyBrainTarget(LivingEntity enemy) {
        Brain<?> brain = mob.getBrain();
        // Plain distance, not squared, so this compares directly with 15 blocks.
        if (mob.distanceTo(enemy) <= BRAIN_ATTACK_RANGE) {
            brain.setMemoryWithExpiry(MemoryModuleType.ANGRY_AT, enemy.getUUID(), BRAIN_ANGER_TICKS);
            brain.setMemory(MemoryModuleType.ATTACK_TARGET, enemy);
            brain.eraseMemory(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
        } else {
            // Speed 1.0, and the walk counts as reached within 8 blocks.
            brain.setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(enemy, 1.0F, 8));
        }
    }

    /**
     * The hunt radius: the mob's follow range (16 without the attribute), widened to the held
     * gun's maximum range, capped at {@link #MAX_RANGE}; a mercenary's is his engage range.
     */
    public static double rangeOf(Mob mob) {
        if (Mercenaries.isMercenary(mob)) return Mercenaries.engageRange(mob);
        AttributeInstance follow = mob.getAttribute(Attributes.FOLLOW_RANGE);
        double range = follow == null ? 16.0 : follow.getValue();
        if (IGun.getIGunOrNull(mob.getMainHandItem()) != null) {
            range = Math.max(range, CombatProfile.forGun(mob.getMainHandItem()).maxRange());
        }
        // With a follow range of 32 and a gun range of 80, the result is 64.
        return Math.min(MAX_RANGE, range);
    }

    /**
     * The nearest enemy within range; when sight is required, only the nearest
     * {@link #MAX_SIGHT_CHECKS} are checked for line of sight.
     */
    public static LivingEntity findEnemy(Mob mob, double range, boolean requireSight) {
        List<LivingEntity> foes = mob.level().getEntitiesOfClass(LivingEntity.class,
                mob.getBoundingBox().inflate(range, range * 0.5, range), e -> isEnemy(mob, e));
        if (foes.isEmpty()) return null;
        foes.sort(Comparator.comparingDouble(mob::distanceToSqr));
        int checks = 0;
        for (LivingEntity foe : foes) {
            // Foes are sorted nearest first, so the first one out of range ends the loop.
            if (mob.distanceToSqr(foe) > range * range) break;
            if (!requireSight) return foe;
            // Only foes that actually get a sight check count toward the limit.
            if (++checks > MAX_SIGHT_CHECKS) break;
            if (mob.getSensing().hasLineOfSight(foe)) return foe;
        }
        return null;
    }

    private static boolean isEnemy(Mob mob, LivingEntity candidate) {
        if (candidate == mob || !candidate.isAlive() || candidate.isInvisible()) return false;
        if (SiegeManager.isEngineer(candidate)) return false; // engineers are never targeted
        if (candidate instanceof Player player && (player.isCreative() || player.isSpectator())) return false;
        // canAttack is checked before the relation, so foes the mob cannot attack are skipped.
        if (!mob.canAttack(candidate)) return false;
        return Factions.relation(mob, candidate) == Relation.ENEMY;
    }
}
