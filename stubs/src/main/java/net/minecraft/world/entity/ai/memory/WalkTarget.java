// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.memory.WalkTarget, plain.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record WalkTarget(Vec3 target, float speedModifier, int closeEnoughDist) {
    /**
     * Snapshots position; the game's follows the entity.
     */
    public WalkTarget(Entity entity, float speedModifier, int closeEnoughDist) { this(entity.position(), speedModifier, closeEnoughDist); }
}
