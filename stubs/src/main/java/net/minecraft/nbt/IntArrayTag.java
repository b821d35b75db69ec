// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.IntArrayTag, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag extends CollectionTag<IntTag> {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public int[] getAsIntArray() { return data; }
    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public byte getElementType() { return TAG_INT; }
    @Override public Tag copy() { return new IntArrayTag(data.clone()); }
    @Override public int size() { return data.length; }
    @Override public IntTag get(int i) { return IntTag.valueOf(data[i]); }

    @Override public IntTag set(int i, IntTag v) {
        IntTag old = get(i);
        data[i] = v.getAsInt();
        return old;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag a && Arrays.equals(a.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("");
        return sb.append(']').toString();
    }
}
