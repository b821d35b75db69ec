// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.BowItem (type only), plain.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) { super(properties); }
}
