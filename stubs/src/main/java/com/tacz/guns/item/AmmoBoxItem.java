// Stand-in for TACZ 1.21.1 com.tacz.guns.item.AmmoBoxItem (tacz:ammo_box), plain but working.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmoBox;

import net.minecraft.world.item.Item;

public class AmmoBoxItem extends Item implements IAmmoBox {
    public AmmoBoxItem() {
        super(new Item.Properties().stacksTo(1));
    }
}
