// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.geom.ModelPart (only what the mod calls): a named part with its rotation.
package net.minecraft.client.model.geom;

public class ModelPart {
    public final String name;
    public float xRot;
    public float yRot;
    public float zRot;

    public ModelPart(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
