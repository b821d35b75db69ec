// Stand-in for Minecraft 1.21.1 net.minecraft.ChatFormatting (only what the mod and the stand-in call).
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK(0x000000), DARK_BLUE(0x0000AA), DARK_GREEN(0x00AA00), DARK_AQUA(0x00AAAA), DARK_RED(0xAA0000), DARK_PURPLE(0xAA00AA),
    GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(null), ITALIC(null), RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    public Integer getColor() { return color; }
    public boolean isColor() { return color != null; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /**
     * Only names matching a constant's lowercase name, ignoring case, are found; Minecraft first
     * drops non-letters, so "darkred" finds DARK_RED there but null here.
     */
    public static ChatFormatting getByName(String name) {
        for (ChatFormatting f : values()) if (f.getName().equalsIgnoreCase(name)) return f;
        return null;
    }
}
