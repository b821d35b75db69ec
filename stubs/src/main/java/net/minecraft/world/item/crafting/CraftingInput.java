// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.CraftingInput: a width x height grid of stacks, plain.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class CraftingInput implements RecipeInput {
    private final int width, height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (items.size() != width * height) throw new IllegalArgumentException("Wrong grid size " + items.size());
        return new CraftingInput(width, height, List.copyOf(items));
    }

    public int width() { return width; }
    public int height() { return height; }
    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }
    @Override public ItemStack getItem(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
    public List<ItemStack> items() { return items; }
}
