// Stand-in for TACZ 1.21.1 com.tacz.guns.crafting.GunSmithTableIngredient (only what the mod calls), plain but working.
package com.tacz.guns.crafting;

import net.minecraft.world.item.crafting.Ingredient;

/** One input of a gun smith table recipe: an ingredient and how many of it. */
public class GunSmithTableIngredient {
    private final Ingredient ingredient;
    private final int count;

    public GunSmithTableIngredient(Ingredient ingredient, int count) {
        this.ingredient = ingredient;
        this.count = count;
    }

    public Ingredient getIngredient() { return ingredient; }
    public int getCount() { return count; }
}
