// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.goal.RandomStrollGoal: now and then walks to a random
// nearby spot, plain.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private Vec3 wanted;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    /**
     * Unlike the game's goal, ridden mobs and mobs idle 100 ticks or more still stroll.
     */
    @Override public boolean canUse() { return mob.getRandom().nextInt(120) == 0 && (wanted = DefaultRandomPos.getPos(mob, 10, 7)) != null; }
    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(wanted.x, wanted.y, wanted.z, speed); }
    @Override public void stop() { mob.getNavigation().stop(); }
}
