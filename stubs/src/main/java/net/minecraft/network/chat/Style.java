// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.Style (only what the mod and the stand-in call).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, Boolean bold, Boolean italic, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public TextColor getColor() { return color; }
    public Style withColor(TextColor c) { return new Style(c, bold, italic, clickEvent); }
    public Style withColor(ChatFormatting f) { return withColor(TextColor.fromLegacyFormat(f)); }
    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }
    public Style withBold(Boolean b) { return new Style(color, b, italic, clickEvent); }
    public Style withItalic(Boolean b) { return new Style(color, bold, b, clickEvent); }
    public Style withClickEvent(ClickEvent e) { return new Style(color, bold, italic, e); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> f.isColor() ? withColor(f) : this;
        };
    }
}
