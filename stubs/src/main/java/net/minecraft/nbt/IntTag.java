// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.IntTag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    IntTag(int data) { super(data, TAG_INT, ""); }

    /**
     * Always a new tag, while Minecraft caches small values.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }
}
