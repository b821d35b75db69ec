// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.entity.BannerPatternLayers (only what the mod calls).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

import java.util.List;

public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {
    }
}
