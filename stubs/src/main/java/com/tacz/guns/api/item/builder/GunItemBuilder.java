// Stand-in for TACZ 1.21.1 com.tacz.guns.api.item.builder.GunItemBuilder (only what the mod calls), plain but working.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.init.ModItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private ResourceLocation id;
    private FireMode fireMode = FireMode.SEMI;
    private int ammoCount;
    private boolean ammoInBarrel;

    private GunItemBuilder() {}

    public static GunItemBuilder create() { return new GunItemBuilder(); }

    public GunItemBuilder setId(ResourceLocation id) { this.id = id; return this; }
    public GunItemBuilder setFireMode(FireMode fireMode) { this.fireMode = fireMode; return this; }
    public GunItemBuilder setAmmoCount(int ammoCount) { this.ammoCount = Math.max(0, ammoCount); return this; }
    public GunItemBuilder setAmmoInBarrel(boolean ammoInBarrel) { this.ammoInBarrel = ammoInBarrel; return this; }

    public ItemStack build(HolderLookup.Provider registries) {
        ItemStack stack = new ItemStack(ModItems.MODERN_KINETIC_GUN);
        IGun gun = (IGun) stack.getItem();
        gun.setGunId(stack, id);
        gun.setFireMode(stack, fireMode);
        gun.setCurrentAmmoCount(stack, ammoCount);
        gun.setBulletInBarrel(stack, ammoInBarrel);
        return stack;
    }
}
