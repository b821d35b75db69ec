// Stand-in for TACZ 1.21.1 com.tacz.guns.api.DefaultAssets (only what the mod calls), plain but working.
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

public final class DefaultAssets {
    public static final ResourceLocation DEFAULT_BLOCK_ID = ResourceLocation.fromNamespaceAndPath("tacz", "gun_smith_table");

    private DefaultAssets() {}
}
