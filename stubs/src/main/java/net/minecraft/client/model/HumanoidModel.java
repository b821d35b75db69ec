// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.HumanoidModel (only what the mod calls), plain but working.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** A humanoid model baked from a layer, with the poses of its two arms. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart root;
    public final ModelPart rightArm = new ModelPart("right_arm");
    public final ModelPart leftArm = new ModelPart("left_arm");
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    /** Arms swing with the walk, opposite to each other; BOW_AND_ARROW holds both out at head pitch. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float swing = Mth.cos(limbSwing * 0.6662f) * limbSwingAmount;
        rightArm.xRot = -swing;
        leftArm.xRot = swing;
        rightArm.yRot = leftArm.yRot = rightArm.zRot = leftArm.zRot = 0f;
        if (rightArmPose == ArmPose.BOW_AND_ARROW || leftArmPose == ArmPose.BOW_AND_ARROW) {
            rightArm.xRot = leftArm.xRot = (float) -Math.PI / 2 + headPitch * Mth.DEG_TO_RAD;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + root + ")";
    }

    public enum ArmPose {
        EMPTY, ITEM, BOW_AND_ARROW
    }
}
