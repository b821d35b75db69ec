// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer.texture.TextureManager: textures by id, plain but working.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Only textures registered here exist; the game's own texture files are not available (they paint blank). */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture getTexture(ResourceLocation id) {
        return textures.get(id);
    }

    public void release(ResourceLocation id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }
}
