// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.EntityModel (only what the mod and the renderers call).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    /** Poses the parts for this frame. */
    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);
}
