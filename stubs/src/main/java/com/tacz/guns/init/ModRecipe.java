// Stand-in for TACZ 1.21.1 com.tacz.guns.init.ModRecipe (+ the default pack's gun smith table recipes), plain but working.
package com.tacz.guns.init;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.crafting.GunSmithTableIngredient;
import com.tacz.guns.crafting.GunSmithTableRecipe;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ModRecipe {
    /** tacz:gun_smith_table_crafting; the type itself is registered by {@link ModItems#register()}. */
    public static final DeferredHolder<RecipeType<?>, RecipeType<GunSmithTableRecipe>> GUN_SMITH_TABLE_CRAFTING =
            DeferredHolder.create(Registries.RECIPE_TYPE, ResourceLocation.fromNamespaceAndPath("tacz", "gun_smith_table_crafting"));

    private ModRecipe() {}

    /**
     * Adds the default pack's table recipes to the loaded ones: each gun from iron ingots (3 + its damage) and
     * a gunpowder, under the tab of its type; half a stack of each ammo from an iron ingot and a gunpowder.
     */
    public static void addDefaultRecipes(RecipeManager manager) {
        List<RecipeHolder<?>> all = new ArrayList<>(manager.getRecipes());
        for (Map.Entry<ResourceLocation, CommonGunIndex> e : TimelessAPI.getAllCommonGunIndex()) {
            GunData data = e.getValue().getGunData();
            int iron = 3 + Math.round(data.getBulletData().getDamageAmount());
            all.add(new RecipeHolder<>(ModItems.id("gun/" + e.getKey().getPath()), new GunSmithTableRecipe(
                    List.of(new GunSmithTableIngredient(Ingredient.of(Items.IRON_INGOT), iron),
                            new GunSmithTableIngredient(Ingredient.of(Items.GUNPOWDER), 1)),
                    GunItemBuilder.create().setId(e.getKey()).build(null), ModItems.id(e.getValue().getType()))));
        }
        for (ResourceLocation ammo : TimelessAPI.getAllAmmoIds()) {
            int count = Math.max(1, TimelessAPI.getCommonAmmoIndex(ammo).get().getStackSize() / 2);
            all.add(new RecipeHolder<>(ModItems.id("ammo/" + ammo.getPath()), new GunSmithTableRecipe(
                    List.of(new GunSmithTableIngredient(Ingredient.of(Items.IRON_INGOT), 1),
                            new GunSmithTableIngredient(Ingredient.of(Items.GUNPOWDER), 1)),
                    AmmoItemBuilder.create().setId(ammo).setCount(count).build(), ModItems.id("ammo"))));
        }
        manager.replaceRecipes(all);
    }
}
