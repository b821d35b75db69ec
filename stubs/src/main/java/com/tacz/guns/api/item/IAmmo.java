// Stand-in for TACZ 1.21.1 com.tacz.guns.api.item.IAmmo (only what the mod calls), plain but working.
package com.tacz.guns.api.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** An ammo item; its ammo id lives in the stack's custom data. */
public interface IAmmo {
    static IAmmo getIAmmoOrNull(ItemStack stack) {
        return stack != null && stack.getItem() instanceof IAmmo ammo ? ammo : null;
    }

    default ResourceLocation getAmmoId(ItemStack stack) {
        return ResourceLocation.tryParse(IGun.data(stack).getString("AmmoId"));
    }

    default void setAmmoId(ItemStack stack, ResourceLocation ammoId) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString("AmmoId", ammoId.toString()));
    }
}
