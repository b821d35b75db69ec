// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.RecipeHolder, plain.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {}
