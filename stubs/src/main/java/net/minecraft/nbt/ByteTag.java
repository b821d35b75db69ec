// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.ByteTag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    ByteTag(byte data) { super(data, TAG_BYTE, "b"); }

    /**
     * Each call allocates a new tag, while Minecraft returns a cached instance.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    public static ByteTag valueOf(boolean b) { return valueOf((byte) (b ? 1 : 0)); }
}
