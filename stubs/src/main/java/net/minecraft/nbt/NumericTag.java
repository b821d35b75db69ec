// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NumericTag: base of the number tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    private final Number data;
    private final byte id;
    private final String suffix;

    NumericTag(Number data, byte id, String suffix) {
        this.data = data;
        this.id = id;
        this.suffix = suffix;
    }

    public Number getAsNumber() { return data; }
    public int getAsInt() { return data.intValue(); }
    public float getAsFloat() { return data.floatValue(); }
    public double getAsDouble() { return data.doubleValue(); }
    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    /**
     * Number.equals treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike Minecraft's
     * primitive comparison.
     */
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
    @Override public String toString() { return data + suffix; }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(data.byteValue());
            case TAG_INT -> out.writeInt(data.intValue());
            case TAG_LONG -> out.writeLong(data.longValue());
            case TAG_FLOAT -> out.writeFloat(data.floatValue());
            default -> out.writeDouble(data.doubleValue());
        }
    }
}
