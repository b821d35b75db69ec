// Stand-in for TACZ 1.21.1 com.tacz.guns.api.item.IGun (only what the mod calls), plain but working.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A gun item; its gun id, fire mode, magazine count and chambered round live in the stack's custom data. */
public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.getItem() instanceof IGun gun ? gun : null;
    }

    static CompoundTag data(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.copyTag();
    }

    default ResourceLocation getGunId(ItemStack stack) {
        return ResourceLocation.tryParse(data(stack).getString("GunId"));
    }

    default void setGunId(ItemStack stack, ResourceLocation gunId) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString("GunId", gunId.toString()));
    }

    /** The item in an attachment slot (stored as an item tag under "Attachment<SLOT>"), or empty. */
    default FireMode getFireMode(ItemStack stack) {
        String mode = data(stack).getString("GunFireMode");
        return mode.isEmpty() ? FireMode.SEMI : FireMode.valueOf(mode);
    }

    default void setFireMode(ItemStack stack, FireMode mode) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString("GunFireMode", mode.name()));
    }

    default int getCurrentAmmoCount(ItemStack stack) {
        return data(stack).getInt("GunCurrentAmmoCount");
    }

    default void setCurrentAmmoCount(ItemStack stack, int count) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("GunCurrentAmmoCount", Math.max(0, count)));
    }

    default boolean hasBulletInBarrel(ItemStack stack) {
        return data(stack).getBoolean("HasBulletInBarrel");
    }

    default void setBulletInBarrel(ItemStack stack, boolean bullet) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean("HasBulletInBarrel", bullet));
    }

    /** The attachment in that slot (its item id is kept as "Attachment&lt;TYPE&gt;"), or an empty stack. */
    default ItemStack getAttachment(ItemStack stack, AttachmentType type) {
        ResourceLocation id = ResourceLocation.tryParse(data(stack).getString("Attachment" + type.name()));
        return id == null || !BuiltInRegistries.ITEM.containsKey(id) ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(id));
    }
}
