// Stand-in for TACZ 1.21.1 com.tacz.guns.item.ModernKineticGunItem (tacz:modern_kinetic_gun), plain but working.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.Item;

/** The one gun item; which gun it is comes from the gun id in the stack's data. */
public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem() {
        super(new Item.Properties().stacksTo(1));
    }
}
