/*
 * Finds the recipes a mercenary can use for a wanted result and turns each into a Candidate whose
 * ingredients each stand for one item. It also counts how many crafts a pool of stacks allows.
 * candidates caches recipe ids by result key in BY_RESULT until reset, then rebuilds each
 * Candidate from the live RecipeManager. times and missing consume the pool through take, so
 * callers pass copies from copy. tableAllows checks a gunsmith recipe against a table's filter and
 * tabs, and fromPattern and patternResult resolve a 3x3 grid to a vanilla recipe.
 */
package dev.solleno.mercenary;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.config.sync.SyncConfig;
import com.tacz.guns.crafting.GunSmithTableIngredient;
import com.tacz.guns.crafting.GunSmithTableRecipe;
import com.tacz.guns.resource.filter.RecipeFilter;
import com.tacz.guns.resource.index.CommonBlockIndex;

import dev.solleno.platform.Recipes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/** Crafting plumbing for mercenary recipes (vanilla + TaCZ gunsmith tables). */
public final class MercCrafting {
    private MercCrafting() {
    }

    /** A usable recipe in normalised form: flat stack-ingredients, result, and its source. */
    public record Candidate(ResourceLocation id, List<Ingredient> ingredients,
                            ItemStack result, boolean tacz) {
    }

    /**
     * Maps a result key from key to the ids of matching crafting and gunsmith recipes. Empty lists
     * are cached too, so a miss is not searched again until reset.
     */
    private static final Map<String, List<ResourceLocation>> BY_RESULT = new HashMap<>();

    /** Call when recipes re-sync - ids may point at different recipes after a reload. */
    public static void reset() {
        BY_RESULT.clear();
    }

    /** Same item, and same gun/ammo/attachment id when present. */
    public static boolean sameKind(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty() || !a.is(b.getItem())) {
            return false;
        }
        return key(a).equals(key(b));
    }

    /**
     * Takes the item's registry id and appends the TaCZ gun, ammo or attachment id, checked in
     * that order so the first kind found decides. A plain item is keyed by its registry id alone.
     */
    private static String key(ItemStack stack) {
        String item = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun != null) {
            return item + "#gun:" + gun.getGunId(stack);
        }
        IAmmo ammo = IAmmo.getIAmmoOrNull(stack);
        if (ammo != null) {
            return item + "#ammo:" + ammo.getAmmoId(stack);
        }
        IAttachment attachment = IAttachment.getIAttachmentOrNull(stack);
        if (attachment != null) {
            return item + "#attachment:" + attachment.getAttachmentId(stack);
        }
        return item;
    }

    /** Recipes able to produce slot's result. A fixed recipe id takes precedence. */
    public static List<Candidate> candidates(ServerLevel level, MercRecipes recipes, int slot) {
        RecipeManager manager = level.getRecipeManager();
        List<Candidate> result = new ArrayList<>();
        // A recipe id fixed for the slot bypasses the search; if it no longer resolves or
        // converts, the list comes back empty with no fallback.
        ResourceLocation fixed = recipes.recipe(slot);
        if (fixed != null) {
            // toCandidate returns null for recipes it cannot convert; Optional.map turns that into
            // an empty Optional, so nothing is added.
            Recipes.byId(manager, fixed).map(holder -> toCandidate(level, holder))
                    .ifPresent(result::add);
            return result;
        }
        ItemStack wanted = recipes.result(slot);
        if (wanted.isEmpty()) {
            return result;
        }
        // Only ids are cached; the recipes are looked up again below, so each Candidate reflects
        // the current manager.
        List<ResourceLocation> ids = BY_RESULT.computeIfAbsent(key(wanted), key -> {
            List<ResourceLocation> found = new ArrayList<>();
            for (Recipes.RecipeRef<CraftingRecipe> holder : Recipes.crafting(manager)) {
                try {
                    // Special recipes are skipped, and a recipe whose result lookup throws is left
                    // out instead of ending the scan.
                    if (!holder.value().isSpecial() && sameKind(holder.value().getResultItem(level.registryAccess()), wanted)) {
                        found.add(holder.id());
                    }
                } catch (RuntimeException ignored) {
                }
            }
            // TaCZ gunsmith-table recipes - loosely typed, so guard the lookup too.
            for (Recipes.RecipeRef<GunSmithTableRecipe> holder : taczRecipes(manager)) {
                try {
                    if (sameKind(holder.value().getResultItem(level.registryAccess()), wanted)) {
                        found.add(holder.id());
                    }
                } catch (RuntimeException ignored) {
                }
            }
            return found;
        });
        for (ResourceLocation id : ids) {
            Recipes.byId(manager, id).map(holder -> toCandidate(level, holder))
                    .ifPresent(result::add);
        }
        return result;
    }

    /**
     * A failing gunsmith lookup yields an empty list, so the scan goes on with vanilla recipes
     * alone.
     */
    private static List<Recipes.RecipeRef<GunSmithTableRecipe>> taczRecipes(RecipeManager manager) {
        try {
            return Recipes.gunsmith(manager);
        } catch (RuntimeException notTaczRecipe) {
            return List.of();
        }
    }

    /**
     * Handles crafting and gunsmith recipes and copies their result. Any other recipe type, or an
     * exception while reading one, yields null.
     */
    private static Candidate toCandidate(ServerLevel level, Recipes.RecipeRef<?> holder) {
        Recipe<?> recipe = holder.value();
        try {
            if (recipe instanceof CraftingRecipe crafting) {
                List<Ingredient> ingredients = new ArrayList<>();
                for (Ingredient ingredient : crafting.getIngredients()) {
                    if (!ingredient.isEmpty()) {
                        ingredients.add(ingredient);
                    }
                }
                return new Candidate(holder.id(), ingredients,
                        crafting.getResultItem(level.registryAccess()).copy(), false);
            }
            if (recipe instanceof GunSmithTableRecipe gunsmith) {
                List<Ingredient> ingredients = new ArrayList<>();
                for (GunSmithTableIngredient input : gunsmith.getInputs()) {
                    // Each input becomes one entry per item, at least one: count 3 adds the
                    // ingredient three times, and count 0 still adds it once.
                    for (int i = 0; i < Math.max(1, input.getCount()); i++) {
                        ingredients.add(input.getIngredient());
                    }
                }
                return new Candidate(holder.id(), ingredients,
                        gunsmith.getResultItem(level.registryAccess()).copy(), true);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** Whether the gunsmith recipe can be crafted at the given table. */
    public static boolean tableAllows(ServerLevel level, ResourceLocation blockId,
                                      ResourceLocation recipeId) {
        Optional<Recipes.RecipeRef<?>> holder = Recipes.byId(level.getRecipeManager(), recipeId);
        if (holder.isEmpty() || !(holder.get().value() instanceof GunSmithTableRecipe recipe)) {
            return false;
        }
        Optional<CommonBlockIndex> index = TimelessAPI.getCommonBlockIndex(blockId);
        // Filtering always applies to tables other than the default one, and to the default table
        // only while the table-filter config is on.
        boolean filtered = !DefaultAssets.DEFAULT_BLOCK_ID.equals(blockId)
                || SyncConfig.ENABLE_TABLE_FILTER.get();
        if (filtered) {
            RecipeFilter filter = index.map(CommonBlockIndex::getFilter).orElse(null);
            // A table with no index or no filter lets every recipe pass this check.
            if (filter != null && !filter.contains(recipeId)) {
                return false;
            }
        }
        // The recipe's tab must be one of the table's tabs. With no index for the block the check
        // passes, since orElse(false) is negated.
        return !index.map(i -> i.getData().getTabs().stream()
                .noneMatch(tab -> tab.id().equals(recipe.getTab()))).orElse(false);
    }

    /** Crafts possible from the pool, capped at max. */
    public static int times(List<ItemStack> pool, List<Ingredient> ingredients, int max) {
        // A recipe without ingredients counts as zero crafts, not max.
        if (ingredients.isEmpty()) {
            return 0;
        }
        int times = 0;
        // Each round takes every ingredient once. The first shortage ends the count, but items
        // taken in that unfinished round stay removed, so the pool changes even when fewer than
        // max crafts fit.
        while (times < max) {
            for (Ingredient ingredient : ingredients) {
                if (!take(pool, ingredient)) {
                    return times;
                }
            }
            times++;
        }
        return times;
    }

    /** Ingredients short when crafting the asked number of times. */
    public static List<Ingredient> missing(List<ItemStack> pool, List<Ingredient> ingredients, int times) {
        // Runs every round in full and records each shortfall, so one ingredient can repeat. For
        // example, ingredients [plank, plank] with one plank in the pool and times 2 give three
        // missing planks.
        List<Ingredient> missing = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            for (Ingredient ingredient : ingredients) {
                if (!take(pool, ingredient)) {
                    missing.add(ingredient);
                }
            }
        }
        return missing;
    }

    /**
     * Shrinks the first non-empty stack the ingredient accepts, in place; pool order decides which
     * matching stack pays.
     */
    private static boolean take(List<ItemStack> pool, Ingredient ingredient) {
        for (ItemStack stack : pool) {
            if (!stack.isEmpty() && ingredient.test(stack)) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /** Copies of a container's non-empty stacks. */
    public static List<ItemStack> copy(Container container) {
        List<ItemStack> result = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                result.add(stack.copy());
            }
        }
        return result;
    }

    /** The vanilla recipe an item pattern crafts. */
    public static Optional<Recipes.RecipeRef<CraftingRecipe>> fromPattern(Level level, ItemStack[] grid) {
        // Short grids are padded with empty stacks to nine cells; longer arrays pass on unchanged.
        // An all-empty grid skips the recipe lookup.
        List<ItemStack> items = new ArrayList<>(Arrays.asList(grid));
        while (items.size() < 9) {
            items.add(ItemStack.EMPTY);
        }
        if (items.stream().allMatch(ItemStack::isEmpty)) {
            return Optional.empty();
        }
        return Recipes.craftingFor(level, items);
    }

    /** What the pattern grid crafts to, or empty if no recipe matches. */
    public static ItemStack patternResult(Level level, ItemStack[] grid) {
        // The padding is repeated here because assemble needs a padded list, and fromPattern keeps
        // its own to itself.
        List<ItemStack> items = new ArrayList<>(Arrays.asList(grid));
        while (items.size() < 9) {
            items.add(ItemStack.EMPTY);
        }
        return fromPattern(level, grid).map(holder -> Recipes.assemble(holder.value(), items, level))
                .orElse(ItemStack.EMPTY);
    }
}
