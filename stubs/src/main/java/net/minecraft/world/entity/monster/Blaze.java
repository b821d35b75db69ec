// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.Blaze: a monster that shoots small fireballs at its
// target (melee only within reach, as a Monster), plain.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Blaze extends Monster {
    public Blaze(EntityType<? extends Blaze> type, Level level) { super(type, level); }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(1, new FireballAttackGoal());
    }

    /**
     * Out of reach: walks toward the target until it sees it within its follow range, then stands and shoots a small
     * fireball every 20 ticks, with a spread that grows with the distance.
     */
    class FireballAttackGoal extends Goal {
        private int cooldown;

        FireballAttackGoal() { setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        @Override public boolean canUse() { return getTarget() != null && getTarget().isAlive() && !isWithinMeleeAttackRange(getTarget()); }
        @Override public void stop() { getNavigation().stop(); }

        @Override
        public void tick() {
            LivingEntity t = getTarget();
            getLookControl().setLookAt(t, 30f, 30f);
            double range = getAttributeValue(Attributes.FOLLOW_RANGE), d = distanceToSqr(t);
            if (d > range * range || !getSensing().hasLineOfSight(t)) {
                if (getNavigation().isDone()) getNavigation().moveTo(t, 1.0);
                return;
            }
            getNavigation().stop();
            if (--cooldown > 0) return;
            cooldown = 20;
            double spread = Math.sqrt(Math.sqrt(d)) * 0.5;
            Vec3 aim = new Vec3(t.getX() - getX() + getRandom().nextGaussian() * spread,
                    t.getY() + t.getBbHeight() / 2 - getEyeY() + getRandom().nextGaussian() * spread,
                    t.getZ() - getZ() + getRandom().nextGaussian() * spread);
            level().addFreshEntity(new SmallFireball(level(), Blaze.this, aim));
        }
    }
}
