// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.ByteTag, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean b) { return b ? ONE : ZERO; }
    private final byte data;

    ByteTag(byte data) { this.data = data; }

    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { writeNumber(TAG_BYTE, data, out); }
    @Override public String toString() { return data + "b"; }
}
