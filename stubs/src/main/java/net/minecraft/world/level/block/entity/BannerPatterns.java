// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.entity.BannerPatterns (only what the mod calls).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BannerPatterns {
    public static final ResourceKey<BannerPattern> RHOMBUS_MIDDLE = ResourceKey.create(Registries.BANNER_PATTERN, ResourceLocation.withDefaultNamespace("rhombus"));
}
