/*
 * Draws ArmedGuard with the player model, choosing the wide or slim arm model per guard from its
 * skin, adding the player armour layers and raising the arms into an aiming pose when the guard is
 * aggressive with a gun.
 */
package dev.solleno.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.IGun;

import dev.solleno.guard.ArmedGuard;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/** A guard looks like a normal player. */
public class ArmedGuardRenderer extends HumanoidMobRenderer<ArmedGuard, PlayerModel<ArmedGuard>> {

    /**
     * 15/16 = 0.9375 on every axis.
     */
    private static final float SCALE = 15f / 16f;

    /** We cache both aspects, so we don't have to rebuild a model based on the skin each frame.*/
    private final PlayerModel<ArmedGuard> wideModel;
    private final PlayerModel<ArmedGuard> slimModel;

    public ArmedGuardRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
        // super has just set model to the wide one; keeping it here lets render switch back.
        wideModel = model;
        slimModel = new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        addLayer(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                context.getModelManager()));
    }

    @Override
    public void render(ArmedGuard entity, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Assigned before super.render so the draw that follows uses the chosen model.
        model = GuardSkins.of(entity).slim() ? slimModel : wideModel;
        // Must come after the swap: it writes poses onto whichever model is current.
        setArmPoses(entity);
        super.render(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(ArmedGuard entity) {
        return GuardSkins.of(entity).texture();
    }

    @Override
    protected void scale(ArmedGuard entity, PoseStack pose, float partialTick) {
        pose.scale(SCALE, SCALE, SCALE);
    }

    private void setArmPoses(ArmedGuard entity) {
        ItemStack mainhand = entity.getMainHandItem();
        ItemStack offhand = entity.getOffhandItem();
        HumanoidModel.ArmPose mainPose = mainhand.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        // A gun is held like a drawn bow only while aggressive; otherwise it is a plain item.
        if (entity.isAggressive() && IGun.getIGunOrNull(mainhand) != null) mainPose = HumanoidModel.ArmPose.BOW_AND_ARROW;
        HumanoidModel.ArmPose offPose = offhand.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        // The main-hand pose follows getMainArm, so left-handed guards aim with the left arm.
        if (entity.getMainArm() == HumanoidArm.RIGHT) {
            model.rightArmPose = mainPose;
            model.leftArmPose = offPose;
        } else {
            model.leftArmPose = mainPose;
            model.rightArmPose = offPose;
        }
    }
}
