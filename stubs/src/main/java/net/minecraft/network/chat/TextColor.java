// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.TextColor (only what the mod calls).
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;

public record TextColor(int getValue, String name) {
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF, null); }
    public static TextColor fromLegacyFormat(ChatFormatting f) { return new TextColor(f.getColor(), f.getName()); }
    public String serialize() { return name != null ? name : String.format("#%06X", getValue); }

    /** "#RRGGBB" or a color name such as "red". */
    public static DataResult<TextColor> parseColor(String s) {
        try {
            // Hex above FFFFFF is masked in this stub, unlike Minecraft, which returns a range
            // error.
            if (s.startsWith("#")) return DataResult.success(fromRgb(Integer.parseInt(s.substring(1), 16)));
        } catch (NumberFormatException ignored) {
            return DataResult.error(() -> "Invalid color value: " + s);
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f != null && f.isColor() ? DataResult.success(fromLegacyFormat(f)) : DataResult.error(() -> "Invalid color name: " + s);
    }
}
