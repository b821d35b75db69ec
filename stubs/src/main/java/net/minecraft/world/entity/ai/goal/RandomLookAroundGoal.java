// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.goal.RandomLookAroundGoal, plain.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/**
 * Minecraft overrides requiresUpdateEveryTick to true here, but this stub keeps the default false.
 */
public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private double angle;
    private int time;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean canUse() { return mob.getRandom().nextFloat() < 0.02f; }
    @Override public boolean canContinueToUse() { return time >= 0; }
    @Override public void start() { angle = Math.PI * 2 * mob.getRandom().nextDouble(); time = 20 + mob.getRandom().nextInt(20); }
    @Override public void tick() { time--; mob.getLookControl().setLookAt(mob.getX() + Math.cos(angle), mob.getEyeY(), mob.getZ() + Math.sin(angle)); }
}
