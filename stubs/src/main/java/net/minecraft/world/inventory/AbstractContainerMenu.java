// Stand-in for Minecraft 1.21.1 net.minecraft.world.inventory.AbstractContainerMenu: slots, data slots, the
// carried stack, clicks (pickup, quick move, pick-all, throw) and change broadcast. Plain but working.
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

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Sets a data slot by its index over all added ContainerData (what the client receives). */
    public void setData(int id, int value) {
        for (ContainerData d : dataSlots) {
            if (id < d.getCount()) { d.set(id, value); return; }
            id -= d.getCount();
        }
    }

    public void setItem(int slot, int stateId, ItemStack stack) { getSlot(slot).set(stack); }

    /** Copies the data slot values of {@code other} (the server menu) into this menu's data slots. */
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
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        switch (type) {
            case PICKUP -> {
                if (slotId == -999) {
                    if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) carried = ItemStack.EMPTY;
                    return;
                }
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                ItemStack here = slot.getItem();
                if (here.isEmpty()) {
                    if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (slot.mayPickup(player)) {
                    if (carried.isEmpty()) {
                        ItemStack taken = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
                        carried = taken;
                        slot.onTake(player, taken);
                    } else if (slot.mayPlace(carried)) {
                        if (ItemStack.isSameItemSameComponents(here, carried)) {
                            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                        } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                            ItemStack old = here;
                            slot.set(carried);
                            carried = old;
                        }
                    } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                        int n = Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount());
                        if (n > 0) { carried.grow(n); slot.remove(n); slot.onTake(player, carried); }
                    }
                }
                slot.setChanged();
            }
            case QUICK_MOVE -> {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved);
                     moved = quickMoveStack(player, slotId)) { }
            }
            case PICKUP_ALL -> {
                if (slotId < 0 || carried.isEmpty()) return;
                for (Slot s : slots) {
                    if (carried.getCount() >= carried.getMaxStackSize()) break;
                    ItemStack here = s.getItem();
                    if (here.isEmpty() || !ItemStack.isSameItemSameComponents(here, carried) || !s.mayPickup(player)
                            || !canTakeItemForPickAll(carried, s)) continue;
                    int n = Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount());
                    carried.grow(n);
                    s.onTake(player, s.remove(n));
                }
            }
            case THROW -> {
                if (slotId < 0 || !carried.isEmpty()) return;
                Slot slot = slots.get(slotId);
                if (slot.hasItem() && slot.mayPickup(player)) player.drop(slot.remove(button == 0 ? 1 : slot.getItem().getCount()), true);
            }
            default -> {}
        }
    }

    /** Moves {@code stack} into slots [start, end): first onto like stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                    if (n > 0) { stack.shrink(n); here.grow(n); slot.setChanged(); moved = true; }
                } else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
