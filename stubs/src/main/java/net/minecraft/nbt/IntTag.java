// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.IntTag, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    IntTag(int data) { this.data = data; }

    public static IntTag valueOf(int data) { return new IntTag(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_INT; }
    @Override public void write(DataOutput out) throws IOException { writeNumber(TAG_INT, data, out); }
    @Override public String toString() { return data + ""; }
}
