// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NumericTag and its six number tags, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();
    public byte getAsByte() { return getAsNumber().byteValue(); }
    public short getAsShort() { return getAsNumber().shortValue(); }
    public int getAsInt() { return getAsNumber().intValue(); }
    public long getAsLong() { return getAsNumber().longValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }
    public double getAsDouble() { return getAsNumber().doubleValue(); }
    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.getId() == getId() && n.getAsNumber().equals(getAsNumber()); }
    @Override public int hashCode() { return getAsNumber().hashCode(); }

    static void writeNumber(byte id, Number n, DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(n.byteValue());
            case TAG_SHORT -> out.writeShort(n.shortValue());
            case TAG_INT -> out.writeInt(n.intValue());
            case TAG_LONG -> out.writeLong(n.longValue());
            case TAG_FLOAT -> out.writeFloat(n.floatValue());
            default -> out.writeDouble(n.doubleValue());
        }
    }
}
