// Stand-in for TACZ 1.21.1 com.tacz.guns.init.ModDamageTypes (the bullet damage type and its tag), plain but working.
package com.tacz.guns.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public final class ModDamageTypes {
    /** Data-driven damage type tacz:bullets, listed in the damage type tag #tacz:bullets. */
    public static final ResourceKey<DamageType> BULLETS = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("tacz", "bullets"));
    public static final TagKey<DamageType> BULLETS_TAG = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("tacz", "bullets"));

    private ModDamageTypes() {}
}
