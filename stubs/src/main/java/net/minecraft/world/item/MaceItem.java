// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.MaceItem (type only), plain.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) { super(properties); }
}
