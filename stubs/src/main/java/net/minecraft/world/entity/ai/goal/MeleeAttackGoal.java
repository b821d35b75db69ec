// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.goal.MeleeAttackGoal: chases the target and hits it in
// reach every 20 ticks, plain.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followUnseen;
    private int repath, cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        this.followUnseen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getTarget() != null && mob.canAttack(mob.getTarget()); }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        // Without followUnseen a seen target keeps this going after the path ends; the game's goal
        // stops then.
        return t != null && mob.canAttack(t) && (followUnseen ? mob.isWithinRestriction(t.blockPosition()) : !mob.getNavigation().isDone() || mob.getSensing().hasLineOfSight(t));
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speed);
        mob.setAggressive(true);
        repath = cooldown = 0;
    }

    @Override
    public void stop() {
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30f, 30f);
        boolean seen = mob.getSensing().hasLineOfSight(t);
        if (--repath <= 0 && (followUnseen || seen)) {
            // The game adds 5 or 10 ticks here for targets beyond 16 or 32 blocks.
            repath = 4 + mob.getRandom().nextInt(7);
            mob.getNavigation().moveTo(t, speed);
        }
        if (--cooldown <= 0 && seen && mob.isWithinMeleeAttackRange(t)) {
            cooldown = 20;
            mob.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
            mob.doHurtTarget(t);
        }
    }
}
