// Stand-in for Minecraft 1.21.1 net.minecraft.util.StringRepresentable (hierarchy only).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
