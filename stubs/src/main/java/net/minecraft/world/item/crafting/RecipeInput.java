// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.RecipeInput, plain.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);
    int size();
}
