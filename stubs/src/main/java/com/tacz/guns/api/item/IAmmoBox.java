// Stand-in for TACZ 1.21.1 com.tacz.guns.api.item.IAmmoBox (only what the mod calls), plain but working.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** An ammo box item: loose rounds of one ammo id, kept in the stack's custom data. */
public interface IAmmoBox {
    default ResourceLocation getAmmoId(ItemStack stack) {
        return ResourceLocation.tryParse(IGun.data(stack).getString("AmmoId"));
    }

    default int getAmmoCount(ItemStack stack) {
        return IGun.data(stack).getInt("AmmoCount");
    }
}
