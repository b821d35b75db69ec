// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.DoubleTag, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    DoubleTag(double data) { this.data = data; }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public void write(DataOutput out) throws IOException { writeNumber(TAG_DOUBLE, data, out); }
    @Override public String toString() { return data + "d"; }
}
