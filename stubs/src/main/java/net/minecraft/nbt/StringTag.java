// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.StringTag (only what the mod and the stand-in call).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String data) { return new StringTag(data); }
    /**
     * Always uses double quotes, while Minecraft switches to single quotes for text holding a
     * double quote.
     */
    public static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
    @Override public byte getId() { return TAG_STRING; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(getAsString); }
    @Override public String toString() { return quote(getAsString); }
}
