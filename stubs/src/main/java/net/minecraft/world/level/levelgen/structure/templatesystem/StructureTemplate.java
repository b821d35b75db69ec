// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate (type only).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplate {
}
