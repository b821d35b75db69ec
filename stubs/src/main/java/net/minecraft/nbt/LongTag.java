// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.LongTag, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    LongTag(long data) { this.data = data; }

    public static LongTag valueOf(long data) { return new LongTag(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException { writeNumber(TAG_LONG, data, out); }
    @Override public String toString() { return data + "L"; }
}
