// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.memory.WalkTarget, plain.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class WalkTarget {
    private final Vec3 target;
    private final float speedModifier;
    private final int closeEnoughDist;

    public WalkTarget(Entity entity, float speedModifier, int closeEnoughDist) { this(entity.position(), speedModifier, closeEnoughDist); }
    public WalkTarget(Vec3 target, float speedModifier, int closeEnoughDist) {
        this.target = target;
        this.speedModifier = speedModifier;
        this.closeEnoughDist = closeEnoughDist;
    }

    public Vec3 getTarget() { return target; }
    public float getSpeedModifier() { return speedModifier; }
    public int getCloseEnoughDist() { return closeEnoughDist; }
}
