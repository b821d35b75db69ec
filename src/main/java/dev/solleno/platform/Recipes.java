/*
 * Queries the recipe manager and returns results as RecipeRef pairs of id and recipe value, so
 * callers never handle RecipeHolder. It lists all vanilla crafting recipes and all gun smith table
 * recipes, looks up a recipe by id, finds the crafting recipe that matches a 3x3 grid, and
 * assembles its result.
 */
package dev.solleno.platform;

import com.tacz.guns.crafting.GunSmithTableRecipe;
import com.tacz.guns.init.ModRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * 配方查询门面：统一以 RecipeRef（id + value）返回配方，
 * 覆盖工作台合成配方与枪匠台配方。
 */
public final class Recipes {

    private Recipes() {}

    /** 配方引用：id + value */
    public record RecipeRef<T extends Recipe<?>>(ResourceLocation id, T value) {}

    private static <T extends Recipe<?>> RecipeRef<T> ref(RecipeHolder<T> holder) {
        return new RecipeRef<>(holder.id(), holder.value());
    }

    // --- 工作台原版合成配方 ---

    public static List<RecipeRef<CraftingRecipe>> crafting(RecipeManager manager) {
        List<RecipeRef<CraftingRecipe>> out = new ArrayList<>();
        // Each call builds a fresh list, unwrapping the holders one by one.
        for (RecipeHolder<CraftingRecipe> holder : manager.getAllRecipesFor(RecipeType.CRAFTING)) {
            out.add(ref(holder));
        }
        return out;
    }

    // --- 枪匠台配方 ---

    public static List<RecipeRef<GunSmithTableRecipe>> gunsmith(RecipeManager manager) {
        List<RecipeRef<GunSmithTableRecipe>> out = new ArrayList<>();
        // The gun smith recipe type is read from the gun mod's registry object on each call.
        for (RecipeHolder<GunSmithTableRecipe> holder : manager.getAllRecipesFor(ModRecipe.GUN_SMITH_TABLE_CRAFTING.get())) {
            out.add(ref(holder));
        }
        return out;
    }

    /** 按 id 取配方；类型由调用方保证 */
    public static Optional<RecipeRef<?>> byId(RecipeManager manager, ResourceLocation id) {
        // The result is wildcard-typed, so the caller must cast the value to the recipe class it
        // expects.
        return manager.byKey(id).map(Recipes::ref);
    }

    // --- 在 3x3 grid 上查找匹配的工作台配方 ---

    public static Optional<RecipeRef<CraftingRecipe>> craftingFor(Level level, List<ItemStack> grid) {
        // The grid is read as 3 wide by 3 high in row-major order, with empty stacks for blank
        // cells; the result is the first matching crafting recipe, or an empty Optional.
        return level.getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), level)
                .map(Recipes::ref);
    }

    /** 在 3x3 grid 上组装配方结果 */
    public static ItemStack assemble(CraftingRecipe recipe, List<ItemStack> grid, Level level) {
        // Builds the input with the same 3x3 shape as craftingFor, so the recipe found there and
        // the same list give the matching result; registry access resolves registry-backed result
        // data.
        return recipe.assemble(CraftingInput.of(3, 3, grid), level.registryAccess());
    }
}
