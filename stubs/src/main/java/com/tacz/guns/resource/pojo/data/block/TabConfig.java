// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.block.TabConfig (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.block;

import net.minecraft.resources.ResourceLocation;

public record TabConfig(ResourceLocation id) {
}
