// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.ShapedRecipe (rows of keyed ingredients, matched
// anywhere in the grid and mirrored) and the few vanilla shaped recipes the stand-in serves, plain.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final ItemStack result;

    /** Rows of equal length; a space is an empty cell, any other character an ingredient of the key. */
    public ShapedRecipe(ItemStack result, Map<Character, Ingredient> key, String... rows) {
        this.result = result;
        this.width = rows[0].length();
        this.height = rows.length;
        for (String row : rows) for (char c : row.toCharArray()) ingredients.add(c == ' ' ? Ingredient.of() : key.get(c));
    }

    /** The vanilla recipes loaded with the server: bread, torch and chest. */
    public static List<RecipeHolder<?>> vanilla() {
        return List.of(
                holder("bread", new ShapedRecipe(new ItemStack(Items.BREAD), Map.of('#', Ingredient.of(Items.WHEAT)), "###")),
                holder("torch", new ShapedRecipe(new ItemStack(Items.TORCH, 4),
                        Map.of('X', Ingredient.of(Items.COAL), '#', Ingredient.of(Items.STICK)), "X", "#")),
                holder("chest", new ShapedRecipe(new ItemStack(Items.CHEST), Map.of('#', Ingredient.of(Items.OAK_PLANKS)), "###", "# #", "###")));
    }

    private static RecipeHolder<?> holder(String id, ShapedRecipe recipe) {
        return new RecipeHolder<>(ResourceLocation.withDefaultNamespace(id), recipe);
    }

    @Override public boolean matches(CraftingInput input, Level level) {
        for (int dx = 0; dx <= input.width() - width; dx++) {
            for (int dy = 0; dy <= input.height() - height; dy++) {
                if (matches(input, dx, dy, false) || matches(input, dx, dy, true)) return true;
            }
        }
        return false;
    }

    /** The pattern placed at dx, dy (mirrored left to right or not): its cells match and every other cell is empty. */
    private boolean matches(CraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int rx = x - dx, ry = y - dy;
                Ingredient ingredient = rx >= 0 && ry >= 0 && rx < width && ry < height
                        ? ingredients.get((mirrored ? width - 1 - rx : rx) + ry * width) : Ingredient.of();
                ItemStack stack = input.getItem(x + y * input.width());
                if (ingredient.isEmpty() ? !stack.isEmpty() : !ingredient.test(stack)) return false;
            }
        }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
}
