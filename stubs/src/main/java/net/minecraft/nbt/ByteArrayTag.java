// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.ByteArrayTag, plain but working.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag extends CollectionTag<ByteTag> {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsByteArray() { return data; }
    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public byte getElementType() { return TAG_BYTE; }
    @Override public Tag copy() { return new ByteArrayTag(data.clone()); }
    @Override public int size() { return data.length; }
    @Override public ByteTag get(int i) { return ByteTag.valueOf(data[i]); }

    @Override public ByteTag set(int i, ByteTag v) {
        ByteTag old = get(i);
        data[i] = v.getAsByte();
        return old;
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag a && Arrays.equals(a.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("b");
        return sb.append(']').toString();
    }
}
