// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.ClickEvent (only what the stand-in calls).
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public Action getAction() { return action; }
    public String getValue() { return value; }

    public enum Action { OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD }
}
