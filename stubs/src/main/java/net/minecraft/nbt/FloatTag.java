// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.FloatTag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    FloatTag(float data) { super(data, TAG_FLOAT, "f"); }

    /**
     * Always a new tag, while Minecraft returns a shared instance for zero.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }
}
