// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.InventoryMenu: the player's own inventory view
// (main 9-35, hotbar 36-44 after 9 unused slots; no crafting grid or armor view here), plain.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        SimpleContainer unused = new SimpleContainer(9);
        for (int i = 0; i < 9; i++) addSlot(new Slot(unused, i, -1000, -1000));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 66 + i / 9 * 18));
        // No offhand slot follows the hotbar, so this menu ends at 45 slots, one fewer than the
        // game's.
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem(), copy = stack.copy();
        return (index < 36 ? moveItemStackTo(stack, 36, 45, false) : moveItemStackTo(stack, 9, 36, false)) ? copy : ItemStack.EMPTY;
    }

    @Override public boolean stillValid(Player player) { return true; }
}
