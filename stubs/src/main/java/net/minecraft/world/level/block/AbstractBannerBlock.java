// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.AbstractBannerBlock (hierarchy only).
package net.minecraft.world.level.block;

public abstract class AbstractBannerBlock extends Block {
    protected AbstractBannerBlock(Properties properties) { super(properties); }
}
