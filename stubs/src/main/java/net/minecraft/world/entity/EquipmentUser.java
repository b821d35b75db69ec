// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.EquipmentUser (marker), plain.
package net.minecraft.world.entity;

public interface EquipmentUser {}
