// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.CrossbowItem (type only), plain.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) { super(properties); }
}
