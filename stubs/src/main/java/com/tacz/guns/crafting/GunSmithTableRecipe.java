// Stand-in for TACZ 1.21.1 com.tacz.guns.crafting.GunSmithTableRecipe (only what the mod calls), plain but working.
package com.tacz.guns.crafting;

import com.tacz.guns.init.ModRecipe;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** A gun smith table recipe: counted inputs, a result and the table tab it shows under. */
public class GunSmithTableRecipe implements Recipe<RecipeInput> {
    private final List<GunSmithTableIngredient> inputs;
    private final ItemStack result;
    private final ResourceLocation tab;

    public GunSmithTableRecipe(List<GunSmithTableIngredient> inputs, ItemStack result, ResourceLocation tab) {
        this.inputs = inputs;
        this.result = result;
        this.tab = tab;
    }

    public List<GunSmithTableIngredient> getInputs() { return inputs; }
    public ResourceLocation getTab() { return tab; }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    /** Every input is present in the given slots in its count. */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        for (GunSmithTableIngredient need : inputs) {
            int have = 0;
            for (int i = 0; i < input.size(); i++) {
                if (need.getIngredient().test(input.getItem(i))) have += input.getItem(i).getCount();
            }
            if (have < need.getCount()) return false;
        }
        return true;
    }

    @Override
    public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override
    public RecipeType<?> getType() { return ModRecipe.GUN_SMITH_TABLE_CRAFTING.get(); }
}
