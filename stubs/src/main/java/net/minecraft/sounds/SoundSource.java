// Stand-in for Minecraft 1.21.1 net.minecraft.sounds.SoundSource (the categories the mod names).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, HOSTILE, NEUTRAL
}
