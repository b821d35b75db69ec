// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.CraftingInput: a grid of stacks, plain.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) implements RecipeInput {
    /**
     * Keeps the whole grid; Minecraft's of trims empty outer rows and columns.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) { return new CraftingInput(width, height, List.copyOf(items)); }
    @Override public ItemStack getItem(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
}
