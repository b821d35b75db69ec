// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.animal.FlyingAnimal (marker), plain.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {}
