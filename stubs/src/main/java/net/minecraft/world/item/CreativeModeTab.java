// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.CreativeModeTab: a title, an icon and listed items, plain.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;

    private CreativeModeTab(Component displayName) { this.displayName = displayName; }

    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return displayName; }

    public static class ItemDisplayParameters {}

    public interface Output { void accept(ItemLike item); }

    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters, Output output); }

    public static class Builder {
        private Component title = Component.empty();

        public Builder title(Component title) { this.title = title; return this; }
        /**
         * The icon and display items generator are dropped, so a built tab has no icon or listed
         * items, unlike the game.
         */
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { return this; }
        public CreativeModeTab build() { return new CreativeModeTab(title); }
    }
}
