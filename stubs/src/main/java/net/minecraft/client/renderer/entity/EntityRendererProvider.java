// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.entity.EntityRendererProvider (only what the mod calls), plain but working.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers are built with: baked model layers and the model manager. */
    class Context {
        private final ModelManager modelManager = new ModelManager();

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return new ModelPart(layer.toString());
        }

        public ModelManager getModelManager() {
            return modelManager;
        }
    }
}
