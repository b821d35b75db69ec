// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.BannerBlock (only what the mod calls), plain but working.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class BannerBlock extends AbstractBannerBlock {
    private static final Map<DyeColor, BannerBlock> BY_COLOR = new EnumMap<>(DyeColor.class);

    public BannerBlock(Properties properties) { super(properties); }

    public static BannerBlock byColor(DyeColor color) {
        Blocks.init(); // the banners are registered with the other vanilla blocks
        return BY_COLOR.get(color);
    }

    static void registerAll() {
        for (DyeColor c : DyeColor.values())
            BY_COLOR.put(c, (BannerBlock) Blocks.register(c.name().toLowerCase(Locale.ROOT) + "_banner",
                    new BannerBlock(Properties.of().noCollission().strength(1f).sound(SoundType.WOOD))));
    }
}
