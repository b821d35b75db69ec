// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.ClickEvent (only what the mod calls).
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { RUN_COMMAND }
}
