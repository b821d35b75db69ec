/*
 * Builds the recipe-book menu on both sides. The server instance wraps the mob's stored
 * MercRecipes in ResultView and Data, while the client instance from fromNetwork has null recipes,
 * an ordinary container for the result row and a SimpleContainerData that is filled by sync. Menu
 * slot ids run 0–8 for the result row, 9–17 for the grid, 18–44 for the main inventory and 45–53
 * for the hotbar, and clicked takes over the first eighteen. Slot clicks and menu buttons change
 * the MercRecipes only on the server and reach the client through broadcastChanges and the data
 * slots. The grid is a per-menu container; select fills it from a slot, and only Save copies it
 * back.
 */
package dev.solleno.mercenary;

import dev.solleno.platform.MobData;
import dev.solleno.platform.Recipes;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

/**
 * The mercenary's recipe book: a row of nine result slots above a 3x3 ghost grid. Clicking a result
 * slot selects it and shows its saved pattern; <b>Save</b> stores the grid's exact pattern and the
 * matching crafting recipe in the selected slot, and the target buttons step each slot's target
 * amount. The ghost slots are edited by clicking and never hand out items.
 */
public class MercRecipesMenu extends AbstractContainerMenu {
    public static final int BUTTON_SAVE = 0;
    public static final int BUTTON_CLEAR = 1;
    public static final int BUTTON_BACK = 2;
    /**
     * Target buttons use ids 10 through 27, two per recipe slot; see clickMenuButton.
     */
    public static final int BUTTON_TARGET = 10;

    public static final int RECIPE_X = 8;
    public static final int RECIPE_Y = 20;
    public static final int GRID_X = 30;
    public static final int GRID_Y = 62;
    public static final int INVENTORY_Y = 140;
    public static final int WIDTH = 176;
    public static final int HEIGHT = 222;

    /**
     * Data layout: index 0 is the selected slot, 1–9 are the slots' targets and 10–18 are 1 when
     * the slot has a recipe id and 0 otherwise.
     */
    public static final int DATA_SELECTED = 0;
    public static final int DATA_TARGETS = 1; // ..9
    public static final int DATA_PATTERN = 10; // 10..18: whether each slot kept its exact pattern

    /**
     * 10 + 9 = 19 data values in total.
     */
    private static final int DATA_COUNT = DATA_PATTERN + MercRecipes.SLOTS;
    /**
     * The nine result slots plus the nine grid slots; they are added first, so they take menu ids
     * 0–17.
     */
    private static final int GHOST_SLOTS = 18;

    private final Mob merc;
    private final MercRecipes recipes;
    private final Container grid;
    private final ContainerData data;
    /**
     * Set only on the server by select; the client reads it through data(DATA_SELECTED).
     */
    private int selected;

    public MercRecipesMenu(int containerId, Inventory inventory, Mob merc) {
        // Server-side constructor: the recipes come from the mob's stored data, and a null
        // clientData makes it use the live Data view.
        this(containerId, inventory, merc, MobData.get(merc, MobData.MERC_RECIPES), null);
    }

    public static MercRecipesMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        // The buffer carries the mob's entity id; if no Mob has that id, merc is null and
        // stillValid reports false.
        Entity entity = inventory.player.level().getEntity(buffer.readVarInt());
        return new MercRecipesMenu(containerId, inventory,
                entity instanceof Mob found ? found : null, null, new SimpleContainerData(DATA_COUNT));
    }

    private MercRecipesMenu(int containerId, Inventory inventory, Mob merc, MercRecipes recipes,
            ContainerData clientData) {
        super(MercMenus.MERC_RECIPES.get(), containerId);
        this.merc = merc;
        this.recipes = recipes;
        this.grid = new SimpleContainer(9);
        // Without recipes, as on the client, the result row is a plain container whose contents
        // arrive through slot sync.
        Container results = recipes != null ? new ResultView(recipes) : new SimpleContainer(MercRecipes.SLOTS);
        this.data = clientData != null ? clientData : new Data();

        for (int slot = 0; slot < MercRecipes.SLOTS; slot++) {
            addSlot(new GhostSlot(results, slot, RECIPE_X + slot * 18, RECIPE_Y));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // The grid index is row * 3 + col, which is the same order as MercRecipes
                // patterns.
                addSlot(new GhostSlot(grid, row * 3 + col, GRID_X + col * 18, GRID_Y + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9–35 become menu ids 18–44, and the hotbar row below
                // uses indices 0–8 at ids 45–53.
                addSlot(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, INVENTORY_Y + 58));
        }
        addDataSlots(data);
        if (recipes != null) {
            // On the server, the grid starts with slot 0's saved pattern.
            select(0);
        }
    }

    private final class Data implements ContainerData {
        @Override
        public int get(int index) {
            // Example: index 3 gives slot 2's target, and index 12 gives 1 when slot 2 has a
            // recipe id.
            if (index == DATA_SELECTED) {
                return selected;
            }
            if (index < DATA_PATTERN) {
                return recipes.target(index - DATA_TARGETS);
            }
            return recipes.recipe(index - DATA_PATTERN) != null ? 1 : 0;
        }

        @Override
        public void set(int index, int value) {
            // Read-only: the values come from the recipes.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }

    public Mob merc() {
        return merc;
    }

    public int data(int index) {
        return data.get(index);
    }

    /**
     * Returns a new nine-entry array in grid order; Save passes it to MercCrafting and then to
     * setPattern.
     */
    public ItemStack[] gridItems() {
        ItemStack[] items = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            items[i] = grid.getItem(i);
        }
        return items;
    }

    /** Selects a slot and copies its saved pattern into the grid. */
    private void select(int slot) {
        selected = slot;
        ItemStack[] pattern = recipes.pattern(slot);
        for (int i = 0; i < 9; i++) {
            // Copies each entry so that editing the grid cannot alter the stored pattern entries.
            grid.setItem(i, pattern[i].copy());
        }
    }

    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Every click type on ids 0–17 returns here without reaching super, so ghost slots never
        // move real items.
        if (slotId >= 0 && slotId < GHOST_SLOTS) {
            // On the client recipes is null, so the click does nothing locally and the server's
            // result arrives by sync.
            if (recipes != null && type == ClickType.PICKUP) {
                ItemStack carried = getCarried();
                if (slotId < MercRecipes.SLOTS) {
                    // A right-click clears the whole slot, including its target; a left-click with
                    // an item makes it item-only; a left-click with an empty hand only selects it.
                    // In every case select then reloads the grid, which is empty after a clear or
                    // setResult.
                    if (button == 1) {
                        recipes.clear(slotId);
                    } else if (!carried.isEmpty()) {
                        // Placing an item sets the slot's result and drops any saved pattern.
                        recipes.setResult(slotId, carried);
                    }
                    select(slotId);
                } else {
                    // Grid ids 9–17 map to grid indices 0–8; a right-click or an empty hand
                    // empties the cell, otherwise the cell gets a one-item copy and the carried
                    // stack is left as it is.
                    grid.setItem(slotId - MercRecipes.SLOTS, button == 1 || carried.isEmpty()
                            ? ItemStack.EMPTY : carried.copyWithCount(1));
                }
                broadcastChanges();
            }
            return;
        }
        // Inventory slots behave normally.
        super.clicked(slotId, button, type, player);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Buttons act only for a server player who owns the mob; returning false otherwise means
        // the press is not handled.
        if (!(player instanceof ServerPlayer serverPlayer) || merc == null || recipes == null
                || !Mercenaries.isOwner(player, merc)) {
            return false;
        }
        if (id == BUTTON_SAVE) {
            ItemStack[] pattern = gridItems();
            Optional<Recipes.RecipeRef<CraftingRecipe>> recipe = MercCrafting.fromPattern(player.level(), pattern);
            if (recipe.isEmpty()) {
                serverPlayer.displayClientMessage(Component.literal("No crafting recipe matches this pattern.")
                        .withStyle(ChatFormatting.RED), true);
                // Returns true even on a miss, because the press was handled and the player got a
                // message.
                return true;
            }
            ItemStack result = MercCrafting.patternResult(player.level(), pattern);
            recipes.setPattern(selected, recipe.get().id(), result, pattern);
            // Slots are shown to the player numbered from 1.
            serverPlayer.displayClientMessage(Component.literal("Slot " + (selected + 1) + ": ")
                    .withStyle(ChatFormatting.GREEN)
                    .append(result.getHoverName())
                    .append(Component.literal(" with exactly this pattern.").withStyle(ChatFormatting.GREEN)), true);
            return true;
        }
        if (id == BUTTON_CLEAR) {
            // Empties only the grid; the selected slot's saved pattern stays until Save or a
            // right-click.
            for (int i = 0; i < 9; i++) {
                grid.setItem(i, ItemStack.EMPTY);
            }
            return true;
        }
        if (id == BUTTON_BACK) {
            Mercenaries.open(serverPlayer, merc);
            return true;
        }
        // Two target buttons per slot: even steps down, odd steps up.
        int slot = id - BUTTON_TARGET;
        if (slot >= 0 && slot < MercRecipes.SLOTS * 2) {
            recipes.stepTarget(slot / 2, slot % 2 == 1);
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click does nothing; the grid only holds ghost copies.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        if (merc == null) {
            return false;
        }
        // The client checks only that the mob is alive; the server also requires ownership and a
        // distance of at most 10 blocks, whose square is 100.
        if (player.level().isClientSide()) {
            return merc.isAlive();
        }
        return merc.isAlive() && Mercenaries.isOwner(player, merc) && player.distanceToSqr(merc) <= 100.0;
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Keeps double-click collecting from pulling stacks out of the result row or grid.
        return !(slot instanceof GhostSlot);
    }

    /** The display grid; clicking it is an edit of the preference, never an item extraction. */
    private static final class GhostSlot extends Slot {
        GhostSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }

    /** The result row's backing store: slot k reports the slot's result, and stores nothing. */
    private static final class ResultView implements Container {
        private final MercRecipes recipes;

        ResultView(MercRecipes recipes) {
            this.recipes = recipes;
        }

        @Override
        public int getContainerSize() {
            return MercRecipes.SLOTS;
        }

        @Override
        public boolean isEmpty() {
            for (int slot = 0; slot < MercRecipes.SLOTS; slot++) {
                if (!recipes.isEmpty(slot)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            // Returns the stored stack itself, not a copy.
            return recipes.result(slot);
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            // Slots are cleared by right-clicking; taking from one never yields anything.
            return ItemStack.EMPTY;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            return ItemStack.EMPTY;
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            // Read-only view; writes go through the menu.
        }

        @Override
        public void setChanged() {
        }

        @Override
        public boolean stillValid(Player player) {
            // Always true; whether the menu stays open is decided by the menu's own stillValid.
            return true;
        }

        @Override
        public void clearContent() {
        }
    }
}
