// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public enum LiquidSettings { IGNORE_WATERLOGGING, APPLY_WATERLOGGING }
