/*
 * Keeps nine quick-craft slots as four parallel arrays indexed by slot number: the single-item
 * result, the recipe id, the target amount and a nine-entry pattern. The constructor and
 * deserializeNBT both clear every slot first, so results and pattern entries are never null and
 * only recipes may be. A null recipe marks an item-only slot made by setResult, and a non-null one
 * marks a pattern slot made by setPattern. serializeNBT writes a Pattern list only for pattern
 * slots, and reading restores that same shape.
 */
package dev.solleno.mercenary;

import java.util.Arrays;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * Up to {@link #SLOTS} quick-craft slots for a mercenary. Each slot remembers the item it crafts,
 * a target amount and, when saved from a grid, the 3x3 pattern exactly as placed (empty entries
 * included) together with the id of the crafting recipe that matched it.
 */
public class MercRecipes implements INBTSerializable<CompoundTag> {
    /**
     * Sizes every per-slot array; slot arguments are not range-checked, so an index outside 0..8
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int SLOTS = 9;
    /** Target amounts to cycle through. */
    public static final int[] TARGETS = {1, 4, 8, 16, 32, 64, 128, 256, 512};
    /**
     * One of the TARGETS values; clear resets to it, and deserializeNBT uses it when an entry has
     * no Target.
     */
    public static final int DEFAULT_TARGET = 64;

    /**
     * An EMPTY result is what makes a slot count as unused, both for isEmpty and for serializeNBT.
     */
    private final ItemStack[] results = new ItemStack[SLOTS];
    /**
     * Null for item-only and cleared slots; this decides whether serializeNBT writes a Pattern and
     * what the menu reports as the slot's pattern flag.
     */
    private final ResourceLocation[] recipes = new ResourceLocation[SLOTS];
    private final int[] targets = new int[SLOTS];
    /**
     * Nine entries per slot in grid order; clear and setResult fill them with EMPTY, so no entry
     * is null.
     */
    private final ItemStack[][] patterns = new ItemStack[SLOTS][9];

    public MercRecipes() {
        for (int slot = 0; slot < SLOTS; slot++) {
            clear(slot);
        }
    }

    public ItemStack result(int slot) {
        return results[slot];
    }

    public ResourceLocation recipe(int slot) {
        return recipes[slot];
    }

    public int target(int slot) {
        return targets[slot];
    }

    /**
     * Returns the stored array itself, so writing into it changes the saved pattern; the menu
     * copies each entry before showing it.
     */
    public ItemStack[] pattern(int slot) {
        return patterns[slot];
    }

    public boolean isEmpty(int slot) {
        return results[slot].isEmpty();
    }

    /** An item-only slot: the result is kept, any saved recipe and pattern are dropped. */
    public void setResult(int slot, ItemStack result) {
        // The placed stack's count is dropped because the amount lives in targets, which this
        // leaves unchanged.
        results[slot] = result.isEmpty() ? ItemStack.EMPTY : result.copyWithCount(1);
        recipes[slot] = null;
        Arrays.fill(patterns[slot], ItemStack.EMPTY);
    }

    /** A pattern slot: remembers {@code recipe} together with exactly this grid. */
    public void setPattern(int slot, ResourceLocation recipe, ItemStack result, ItemStack[] pattern) {
        results[slot] = result.copyWithCount(1);
        recipes[slot] = recipe;
        for (int i = 0; i < 9; i++) {
            // A shorter array is padded with EMPTY and entries past nine are ignored; each kept
            // entry is copied at count one, so later changes to the caller's array do not reach
            // the slot.
            patterns[slot][i] = i < pattern.length && !pattern[i].isEmpty()
                    ? pattern[i].copyWithCount(1)
                    : ItemStack.EMPTY;
        }
    }

    public void clear(int slot) {
        results[slot] = ItemStack.EMPTY;
        recipes[slot] = null;
        // Unlike setResult and setPattern, clearing also resets the target.
        targets[slot] = DEFAULT_TARGET;
        Arrays.fill(patterns[slot], ItemStack.EMPTY);
    }

    public void stepTarget(int slot, boolean up) {
        // Finds the last TARGETS index whose value is at most the current target, which relies on
        // TARGETS being ascending; for example, a loaded target of 100 lands on 64 at index 5.
        int current = 0;
        for (int i = 0; i < TARGETS.length; i++) {
            if (TARGETS[i] <= targets[slot]) {
                current = i;
            }
        }
        // Moves one step and clamps to the table's ends: from 100, up gives 128 and down gives 32;
        // from 1, down stays 1; from 1000, up stays 512.
        current = Math.max(0, Math.min(TARGETS.length - 1, current + (up ? 1 : -1)));
        targets[slot] = TARGETS[current];
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (int slot = 0; slot < SLOTS; slot++) {
            // Empty slots are not written, so a target stepped on an empty slot comes back as
            // DEFAULT_TARGET after a load.
            if (results[slot].isEmpty()) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.putInt("Slot", slot);
            entry.put("Result", results[slot].save(provider));
            entry.putInt("Target", targets[slot]);
            if (recipes[slot] != null) {
                entry.putString("Recipe", recipes[slot].toString());
                ListTag pattern = new ListTag();
                for (ItemStack stack : patterns[slot]) {
                    // saveOptional also writes empty stacks, so the list always has nine elements
                    // in grid order and gaps keep their positions.
                    pattern.add(stack.saveOptional(provider));
                }
                entry.put("Pattern", pattern);
            }
            list.add(entry);
        }
        tag.put("Recipes", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        for (int slot = 0; slot < SLOTS; slot++) {
            // Clearing first makes any slot missing from the tag fall back to defaults instead of
            // keeping its previous contents.
            clear(slot);
        }
        ListTag list = tag.getList("Recipes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getInt("Slot");
            // Entries with an out-of-range Slot are skipped; if two entries share a slot, the
            // later one overwrites the fields it contains.
            if (slot < 0 || slot >= SLOTS) {
                continue;
            }
            results[slot] = ItemStack.parseOptional(provider, entry.getCompound("Result"));
            // A stored target below 1 becomes 1; it is not snapped to a TARGETS value, and
            // stepTarget copes with that.
            targets[slot] = entry.contains("Target") ? Math.max(1, entry.getInt("Target")) : DEFAULT_TARGET;
            if (entry.contains("Recipe")) {
                // tryParse gives null for a malformed id, which turns the slot into an item-only
                // slot even though its pattern is still read below.
                recipes[slot] = ResourceLocation.tryParse(entry.getString("Recipe"));
                ListTag pattern = entry.getList("Pattern", Tag.TAG_COMPOUND);
                // A Pattern shorter than nine leaves the rest EMPTY from the earlier clear; extra
                // elements are ignored.
                for (int slotIndex = 0; slotIndex < 9 && slotIndex < pattern.size(); slotIndex++) {
                    patterns[slot][slotIndex] = ItemStack.parseOptional(provider, pattern.getCompound(slotIndex));
                }
            }
        }
    }
}
