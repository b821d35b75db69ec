package dev.solleno.pouch;

import dev.solleno.AmmoUtil;
import dev.solleno.platform.Compat;

import java.util.Optional;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * A guard's off hand and pouch as an item handler, so TaCZ finds the guard's ammo (inventory-fed
 * guns, ammo boxes). A live view built per query: slot 0 is the off hand, then the pouch slots.
 * Extracting really takes from the guard; nothing can be inserted.
 */
public class GuardAmmoHandler implements IItemHandler {

    private final Mob guard;

    public GuardAmmoHandler(Mob guard) {
        this.guard = guard;
    }

    private Optional<GuardPouch> pouch() {
        return AmmoUtil.getPouch(guard);
    }

    @Override
    public int getSlots() {
        return 1 + pouch().map(GuardPouch::getContainerSize).orElse(0);
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        if (slot == 0) return guard.getItemBySlot(EquipmentSlot.OFFHAND);
        return pouch().filter(p -> slot - 1 < p.getContainerSize()).map(p -> p.getItem(slot - 1)).orElse(ItemStack.EMPTY);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = getStackInSlot(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        int n = Math.min(amount, stack.getCount());
        if (simulate) return stack.copyWithCount(n);
        ItemStack taken = stack.split(n);
        if (stack.isEmpty()) {
            if (slot == 0) guard.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            else pouch().ifPresent(p -> p.setItem(slot - 1, ItemStack.EMPTY));
        }
        return taken;
    }

    @Override
    public int getSlotLimit(int slot) {
        return Compat.MAX_STACK_SIZE;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return false;
    }
}
