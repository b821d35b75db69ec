// Stand-in for Minecraft 1.21.1 net.minecraft.world.food.FoodProperties, plain.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {}
