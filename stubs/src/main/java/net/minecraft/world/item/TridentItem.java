// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.TridentItem (type only), plain.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }
}
