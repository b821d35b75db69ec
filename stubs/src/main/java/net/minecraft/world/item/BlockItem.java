// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.BlockItem: an item that stands for a block (seeds for their crop), plain.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }
}
