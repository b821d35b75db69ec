// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.portal.DimensionTransition: where Entity.changeDimension takes
// an entity (level, position, speed, facing) and what runs once it is there.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                                  PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> {};

    public interface PostDimensionTransition { void onTransition(Entity entity); }
}
