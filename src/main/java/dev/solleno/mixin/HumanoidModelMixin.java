/*
 * Hooks HumanoidModel's animation setup so that any mob CastingState reports as casting gets its
 * arms posed by SpellCastClient.applyPose. The hook runs at the end of setupAnim, after the model
 * has posed its limbs. This way the model's own setup does not overwrite the arm rotations that
 * applyPose sets, and the other limbs keep their normal pose.
 */
package dev.solleno.mixin;

import dev.solleno.client.SpellCastClient;
import dev.solleno.compat.CastingState;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Casting mobs raise their arms: the cast pose goes over whatever pose the model set up. */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin<T extends LivingEntity> {
    /**
     * Shadowed fields give the hook the model's own arm parts.
     */
    @Shadow @Final public ModelPart rightArm;
    @Shadow @Final public ModelPart leftArm;

    /**
     * ageInTicks is passed on as the time value for the pose.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void solleno$castPose(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (CastingState.isCasting(entity)) SpellCastClient.applyPose(rightArm, leftArm, ageInTicks);
    }
}
