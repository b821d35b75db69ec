// Stand-in for Minecraft 1.21.1 net.minecraft.world.Difficulty, plain.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public int getId() { return ordinal(); }
    public String getKey() { return name().toLowerCase(java.util.Locale.ROOT); }
}
