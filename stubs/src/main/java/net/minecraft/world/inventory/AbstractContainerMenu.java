// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.AbstractContainerMenu: slots, data slots, the carried
// stack and clicks (pickup, quick move, pick-all). Plain but working.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }
    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }
    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Sets a data slot by its index over all added ContainerData (what the client receives). */
    public void setData(int id, int value) {
        for (ContainerData d : dataSlots) {
            if (id < d.getCount()) { d.set(id, value); return; }
            id -= d.getCount();
        }
    }
    public void copyDataFrom(AbstractContainerMenu other) {
        int id = 0;
        for (ContainerData d : other.dataSlots) for (int i = 0; i < d.getCount(); i++) setData(id++, d.get(i));
    }

    /** Changes reach the client menu when the client stand-in copies them over (no packets here). */
    public void broadcastChanges() {}
    public boolean clickMenuButton(Player player, int id) { return false; }
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }
    public void removed(Player player) {
        if (!carried.isEmpty() && !player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Any slot id outside the list does nothing here, including a click outside the window,
        // which in the game drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        // Only PICKUP, QUICK_MOVE and PICKUP_ALL are handled; SWAP, CLONE, THROW and QUICK_CRAFT
        // clicks do nothing here, unlike the game.
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && slot.getItem().is(moved.getItem()); moved = quickMoveStack(player, slotId)) {}
        } else if (type == ClickType.PICKUP_ALL) {
            // One forward pass over every slot; the game makes two passes, the second also taking
            // full stacks, and runs backwards for the right button.
            for (Slot s : slots) {
                ItemStack other = s.getItem();
                int n = Math.min(other.getCount(), carried.getMaxStackSize() - carried.getCount());
                if (n > 0 && !other.isEmpty() && ItemStack.isSameItemSameComponents(other, carried) && s.mayPickup(player) && canTakeItemForPickAll(carried, s)) {
                    carried.grow(n);
                    s.remove(n);
                }
            }
        } else if (type == ClickType.PICKUP) {
            int n = button == 0 ? Integer.MAX_VALUE : 1;
            if (carried.isEmpty()) {
                if (slot.mayPickup(player)) carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
            } else if (slot.mayPlace(carried) && (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried))) {
                int move = Math.min(Math.min(n, carried.getCount()), slot.getMaxStackSize(carried) - here.getCount());
                if (move > 0) slot.set(here.isEmpty() ? carried.split(move) : here.copyWithCount(here.getCount() + move));
                if (!here.isEmpty()) carried.shrink(move);
            } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.set(carried);
                carried = here;
            }
            slot.setChanged();
        }
    }

    /** Moves {@code stack} into slots [start, end): first onto like stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) || pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - here.getCount());
                    if (n <= 0) continue;
                    slot.set(here.isEmpty() ? stack.split(n) : here.copyWithCount(here.getCount() + n));
                    if (!here.isEmpty()) stack.shrink(n);
                    moved = true;
                }
            }
        }
        return moved;
    }
}
