// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal: targets whoever hurt the mob
// last (optionally alerting nearby mobs of its kind), plain.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Arrays;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true, false);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && mob.getLastHurtByMobTimestamp() != timestamp && mob.canAttack(attacker)
                && Arrays.stream(toIgnoreDamage).noneMatch(c -> c.isInstance(attacker));
    }

    /**
     * The classes passed are ignored, so every nearby same-class mob without a target is alerted;
     * the game's goal skips those classes.
     */
    public HurtByTargetGoal setAlertOthers(Class<?>... reinforcementsToIgnore) {
        alertSameType = true;
        return this;
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        if (alertSameType && targetMob != null) {
            double r = getFollowDistance();
            for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(r, 10.0, r), e -> e != mob && e.getTarget() == null))
                other.setTarget(targetMob);
        }
        super.start();
    }
}
