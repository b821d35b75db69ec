// Stand-in for Minecraft 1.21.1 net.minecraft.client.resources.DefaultPlayerSkin, plain but working.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** The 18 built-in skins (9 characters, slim and wide); a UUID always gets the same one. */
public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    public static PlayerSkin get(UUID uuid) {
        int i = Math.floorMod(uuid.hashCode(), NAMES.length * 2);
        PlayerSkin.Model model = i < NAMES.length ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE;
        String dir = model == PlayerSkin.Model.SLIM ? "slim/" : "wide/";
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + dir + NAMES[i % NAMES.length] + ".png"), model);
    }

    public static ResourceLocation getDefaultTexture() {
        return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    }
}
