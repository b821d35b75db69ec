// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.entity.EntityRenderer (only what the mod calls), plain but working.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    /** The base draws only the name tag, when the entity shows one. */
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (entity.hasCustomName() && entity.isCustomNameVisible()) {
            buffers.draw("name tag \"" + entity.getCustomName().getString() + "\"");
        }
    }
}
