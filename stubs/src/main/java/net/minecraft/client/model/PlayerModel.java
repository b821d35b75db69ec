// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.PlayerModel (only what the mod calls).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
    }

    @Override
    public String toString() {
        // Minecraft's PlayerModel has no toString override; this one is the stub's own.
        return "PlayerModel(" + root + (slim ? ", slim" : ", wide") + ")";
    }
}
