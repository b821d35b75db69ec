// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.ChestMenu: rows of 9 container slots above the player
// inventory, plain.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int size;

    /**
     * Unlike the game's ChestMenu, the container size is not checked against the rows and the
     * container's startOpen is not called.
     */
    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.size = rows * 9;
        for (int i = 0; i < size; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 9; i < 36; i++) addSlot(new Slot(playerInventory, i, 8 + i % 9 * 18, 13 + rows * 18 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(playerInventory, i, 8 + i * 18, 89 + rows * 18));
    }

    static ChestMenu rows(int rows, int id, Inventory inv) {
        return new ChestMenu(rows == 1 ? MenuType.GENERIC_9x1 : rows == 2 ? MenuType.GENERIC_9x2 : MenuType.GENERIC_9x3, id, inv, new SimpleContainer(rows * 9), rows);
    }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem(), copy = stack.copy();
        return (index < size ? moveItemStackTo(stack, size, slots.size(), true) : moveItemStackTo(stack, 0, size, false)) ? copy : ItemStack.EMPTY;
    }
}
