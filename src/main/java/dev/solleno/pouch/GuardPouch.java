package dev.solleno.pouch;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * A guard's hidden pouch for reserve ammo and food. Its size is saved with it, so a pouch keeps
 * the size it was created with when the config changes.
 */
public class GuardPouch implements Container, INBTSerializable<CompoundTag> {

    private NonNullList<ItemStack> items;
    /** Not saved; rebound by whoever hands the pouch out. */
    private Mob owner;

    public GuardPouch(int size) {
        items = NonNullList.withSize(Math.max(1, size), ItemStack.EMPTY);
    }

    public void setOwner(Mob owner) {
        this.owner = owner;
    }

    /**
     * Merges into matching stacks first, then fills empty slots. What doesn't fit is dropped and
     * returned.
     */
    public ItemStack insert(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int i = 0; i < items.size() && !rest.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, rest)) {
                int move = Math.min(rest.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (move > 0) {
                    slot.grow(move);
                    rest.shrink(move);
                }
            }
        }
        for (int i = 0; i < items.size() && !rest.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, rest.split(Math.min(rest.getCount(), rest.getMaxStackSize())));
            }
        }
        setChanged();
        return rest;
    }

    @Override public int getContainerSize() { return items.size(); }

    @Override public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    /** The live stack: changing it changes the pouch. */
    @Override public ItemStack getItem(int slot) { return items.get(slot); }

    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = items.get(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) items.set(slot, ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override public void setChanged() {}

    /** Open while the owner lives and the player stays within 8 blocks of it. */
    @Override public boolean stillValid(Player player) {
        return owner == null || owner.isAlive() && player.distanceToSqr(owner) <= 64.0;
    }

    @Override public void clearContent() {
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Size", items.size());
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag entry = (CompoundTag) items.get(i).save(provider);
            entry.putByte("Slot", (byte) i);
            list.add(entry);
        }
        tag.put("Items", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // The saved size wins over the size the default supplier created.
        if (tag.contains("Size")) items = NonNullList.withSize(Math.max(1, tag.getInt("Size")), ItemStack.EMPTY);
        else clearContent();
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.parseOptional(provider, entry));
        }
    }
}
