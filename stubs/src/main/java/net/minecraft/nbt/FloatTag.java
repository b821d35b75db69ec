// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.FloatTag, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    FloatTag(float data) { this.data = data; }

    public static FloatTag valueOf(float data) { return new FloatTag(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public void write(DataOutput out) throws IOException { writeNumber(TAG_FLOAT, data, out); }
    @Override public String toString() { return data + "f"; }
}
