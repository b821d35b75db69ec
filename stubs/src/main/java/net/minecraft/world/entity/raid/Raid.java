// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.raid.Raid (only what the mod calls), plain.
package net.minecraft.world.entity.raid;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPattern;

public class Raid {
    /**
     * Ignores patterns; the real banner also has pattern layers.
     */
    public static ItemStack getLeaderBannerInstance(HolderGetter<BannerPattern> patterns) {
        ItemStack banner = new ItemStack(Items.WHITE_BANNER);
        banner.set(DataComponents.ITEM_NAME, Component.translatable("block.minecraft.ominous_banner"));
        return banner;
    }
}
