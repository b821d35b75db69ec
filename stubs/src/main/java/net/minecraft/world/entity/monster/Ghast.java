// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.Ghast: a flying monster (no gravity) that shoots a
// large fireball every 40 ticks at a target it sees within its follow range (melee only within reach), plain.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Ghast extends Monster {
    public Ghast(EntityType<? extends Ghast> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new Goal() {
            private int cooldown;

            { setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

            @Override public boolean canUse() { return getTarget() != null && getTarget().isAlive() && !isWithinMeleeAttackRange(getTarget()); }
            @Override public void stop() { getNavigation().stop(); }

            @Override
            public void tick() {
                LivingEntity t = getTarget();
                getLookControl().setLookAt(t, 30f, 30f);
                double range = getAttributeValue(Attributes.FOLLOW_RANGE);
                if (distanceToSqr(t) > range * range || !getSensing().hasLineOfSight(t)) {
                    if (getNavigation().isDone()) getNavigation().moveTo(t, 1.0);
                    return;
                }
                getNavigation().stop();
                if (--cooldown > 0) return;
                cooldown = 40;
                Vec3 aim = new Vec3(t.getX() - getX(), t.getY() + t.getBbHeight() / 2 - getEyeY(), t.getZ() - getZ());
                level().addFreshEntity(new LargeFireball(level(), Ghast.this, aim, 1));
            }
        });
    }
}
