// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.entity.LivingEntityRenderer (only what the mod calls), plain but working.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/** Draws the model with the entity's texture at the scale set by scale(), then the layers. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    protected void scale(T entity, PoseStack pose, float partialTick) {
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        scale(entity, pose, partialTick);
        float age = entity.tickCount + partialTick;
        // Limb swing and head yaw are always zero here, where Minecraft passes the entity's walk
        // animation and head turn.
        model.setupAnim(entity, 0f, 0f, age, 0f, entity.getXRot());
        String arms = model instanceof HumanoidModel<?> h ? " arms right=" + h.rightArmPose + " left=" + h.leftArmPose
                + " rot right=" + degrees(h.rightArm) + " left=" + degrees(h.leftArm) : "";
        buffers.draw("model " + model + " texture " + getTextureLocation(entity) + " scale " + pose.current()[0] + arms);
        // Layers draw for spectators too, where Minecraft skips them.
        for (RenderLayer<T, M> layer : layers) {
            layer.render(pose, buffers, light, entity, 0f, 0f, partialTick, age, 0f, entity.getXRot());
        }
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }

    /** A part's rotation as whole degrees x/y/z. */
    private static String degrees(ModelPart part) {
        return Math.round(Math.toDegrees(part.xRot)) + "/" + Math.round(Math.toDegrees(part.yRot)) + "/" + Math.round(Math.toDegrees(part.zRot));
    }
}
