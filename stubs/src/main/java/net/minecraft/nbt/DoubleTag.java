// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.DoubleTag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    DoubleTag(double data) { super(data, TAG_DOUBLE, "d"); }

    /**
     * Always a new tag, while Minecraft returns a shared instance for zero.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }
}
