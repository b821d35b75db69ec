// Stand-in for TACZ 1.21.1 com.tacz.guns.api.item.IAttachment (only what the mod calls), plain but working.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A gun attachment item (the built-in pack has none). */
public interface IAttachment {
    static IAttachment getIAttachmentOrNull(ItemStack stack) {
        return stack != null && stack.getItem() instanceof IAttachment attachment ? attachment : null;
    }

    ResourceLocation getAttachmentId(ItemStack stack);
}
