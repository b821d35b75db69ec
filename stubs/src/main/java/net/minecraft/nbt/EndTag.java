// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.EndTag (the empty tag NbtOps uses).
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    @Override public byte getId() { return TAG_END; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) { }
}
