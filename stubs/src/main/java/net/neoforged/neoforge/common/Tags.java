// Stand-in for NeoForge net.neoforged.neoforge.common.Tags (only what the mod calls); members come from data/c/tags.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        public static final TagKey<Block> PLAYER_WORKSTATIONS_CRAFTING_TABLES =
                TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "player_workstations/crafting_tables"));
    }
}
