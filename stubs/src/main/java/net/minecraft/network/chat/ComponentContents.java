// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.ComponentContents (only what the mod calls).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text this part shows. */
    String resolve();
}
