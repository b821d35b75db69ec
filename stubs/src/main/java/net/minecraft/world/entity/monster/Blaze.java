// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.Blaze: a monster that shoots small fireballs at its
// target (melee only within reach, as a Monster), plain.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;
import java.util.function.Consumer;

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
        goalSelector.addGoal(1, new FireballAttackGoal(this, 20, t -> {
            // a spread that grows with the distance
            double spread = Math.sqrt(Math.sqrt(distanceToSqr(t))) * 0.5;
            Vec3 aim = new Vec3(t.getX() - getX() + getRandom().nextGaussian() * spread,
                    t.getY() + t.getBbHeight() / 2 - getEyeY() + getRandom().nextGaussian() * spread,
                    t.getZ() - getZ() + getRandom().nextGaussian() * spread);
            level().addFreshEntity(new SmallFireball(level(), this, aim));
        }));
    }

    /**
     * Out of reach: walks toward the target until it sees it within its follow range, then stands and shoots at it
     * every interval ticks (a blaze's small fireballs, a ghast's large ones).
     */
    static class FireballAttackGoal extends Goal {
        private final Monster mob;
        private final int interval;
        private final Consumer<LivingEntity> shoot;
        private int cooldown;

        FireballAttackGoal(Monster mob, int interval, Consumer<LivingEntity> shoot) {
            this.mob = mob;
            this.interval = interval;
            this.shoot = shoot;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() { return mob.getTarget() != null && mob.getTarget().isAlive() && !mob.isWithinMeleeAttackRange(mob.getTarget()); }
        @Override public void stop() { mob.getNavigation().stop(); }

        @Override
        public void tick() {
            LivingEntity t = mob.getTarget();
            mob.getLookControl().setLookAt(t, 30f, 30f);
            double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
            if (mob.distanceToSqr(t) > range * range || !mob.getSensing().hasLineOfSight(t)) {
                if (mob.getNavigation().isDone()) mob.getNavigation().moveTo(t, 1.0);
                return;
            }
            mob.getNavigation().stop();
            if (--cooldown > 0) return;
            cooldown = interval;
            shoot.accept(t);
        }
    }
}
