// Stand-in for TACZ 1.21.1 com.tacz.guns.api.item.builder.AmmoItemBuilder (what the mod's AmmoUtil calls), plain but working.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.init.ModItems;
import com.tacz.guns.resource.index.CommonAmmoIndex;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AmmoItemBuilder {
    private ResourceLocation id;
    private int count = 1;

    private AmmoItemBuilder() {}

    public static AmmoItemBuilder create() { return new AmmoItemBuilder(); }

    public AmmoItemBuilder setId(ResourceLocation id) { this.id = id; return this; }

    /** Like TaCZ, a count below 1 becomes 1. */
    public AmmoItemBuilder setCount(int count) { this.count = Math.max(1, count); return this; }

    /** The stack carries the pack's stack size as its max stack size, unclamped, as TaCZ does. */
    public ItemStack build() {
        ItemStack stack = new ItemStack(ModItems.AMMO, count);
        ((IAmmo) stack.getItem()).setAmmoId(stack, id);
        stack.set(DataComponents.MAX_STACK_SIZE, TimelessAPI.getCommonAmmoIndex(id).map(CommonAmmoIndex::getStackSize).orElse(1));
        return stack;
    }
}
