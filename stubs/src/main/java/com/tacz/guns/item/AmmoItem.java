// Stand-in for TACZ 1.21.1 com.tacz.guns.item.AmmoItem (tacz:ammo), plain but working.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmo;

import net.minecraft.world.item.Item;

/** Loose rounds; which ammo comes from the ammo id in the stack's data. */
public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() {
        super(new Item.Properties());
    }
}
