// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.GameType: the game modes the gamemode command sets, plain.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
