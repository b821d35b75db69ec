// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.ShortTag, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    ShortTag(short data) { this.data = data; }

    public static ShortTag valueOf(short data) { return new ShortTag(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_SHORT; }
    @Override public void write(DataOutput out) throws IOException { writeNumber(TAG_SHORT, data, out); }
    @Override public String toString() { return data + "s"; }
}
