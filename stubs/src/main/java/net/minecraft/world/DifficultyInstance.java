// Stand-in for Minecraft 1.21.1 net.minecraft.world.DifficultyInstance (the mod only passes it on), plain.
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {}
}
