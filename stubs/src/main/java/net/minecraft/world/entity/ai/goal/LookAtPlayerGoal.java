// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.goal.LookAtPlayerGoal: now and then watches the nearest
// entity of a class in range, plain.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> type;
    private final float range;
    private LivingEntity lookAt;
    private int time;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) {
        this.mob = mob;
        this.type = type;
        this.range = range;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextFloat() >= 0.02f) return false;
        lookAt = mob.level().getEntitiesOfClass(type, mob.getBoundingBox().inflate(range, 3.0, range), e -> e != mob && e.isAlive())
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return lookAt != null;
    }

    /**
     * Unlike the game's goal, this keeps watching a target that has walked out of range until the
     * timer ends.
     */
    @Override public boolean canContinueToUse() { return lookAt.isAlive() && time > 0; }
    @Override public void start() { time = 40 + mob.getRandom().nextInt(40); }
    @Override public void tick() { mob.getLookControl().setLookAt(lookAt, 10f, 40f); time--; }
}
