// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.TextColor (only what the mod calls), plain but working.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }
    public static TextColor fromLegacyFormat(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }
    public int getValue() { return value; }
    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    /** "#RRGGBB" or a color name such as "red". */
    public static DataResult<TextColor> parseColor(String s) {
        if (s.startsWith("#")) {
            try {
                int v = Integer.parseInt(s.substring(1), 16);
                return v >= 0 && v <= 0xFFFFFF ? DataResult.success(fromRgb(v)) : DataResult.error(() -> "Color value out of range: " + s);
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + s);
            }
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f != null && f.isColor() ? DataResult.success(fromLegacyFormat(f)) : DataResult.error(() -> "Invalid color name: " + s);
    }

    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return serialize(); }
}
