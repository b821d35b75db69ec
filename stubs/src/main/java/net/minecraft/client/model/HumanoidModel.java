// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.HumanoidModel (only what the mod calls), plain but working.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** A humanoid model baked from a layer, with the poses of its two arms. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart root;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + root + ")";
    }

    public enum ArmPose {
        EMPTY, ITEM, BOW_AND_ARROW
    }
}
