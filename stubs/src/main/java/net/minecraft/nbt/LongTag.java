// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.LongTag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    LongTag(long data) { super(data, TAG_LONG, "L"); }

    /**
     * Always a new tag, while Minecraft caches small values.
     */
    public static LongTag valueOf(long data) { return new LongTag(data); }
}
