// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.player.Inventory (only what the mod calls), plain but working.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container, Nameable {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    /** Merges into like stacks, then fills empty slots; shrinks {@code stack}. True when all of it fit. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack here = items.get(i);
                int n = Math.min(stack.getCount(), stack.getMaxStackSize() - here.getCount());
                // Merges only into main slots in index order; the real add tries selected and
                // offhand stacks first.
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && n > 0) { here.grow(n); stack.shrink(n); }
                if (pass == 1 && here.isEmpty()) items.set(i, stack.split(n));
            }
        }
        return stack.isEmpty();
    }

    @Override public int getContainerSize() { return 41; }
    @Override public ItemStack getItem(int slot) { return slot < 36 ? items.get(slot) : slot < 40 ? armor.get(slot - 36) : offhand.get(0); }
    @Override public void setItem(int slot, ItemStack stack) {
        if (slot < 36) items.set(slot, stack);
        else if (slot < 40) armor.set(slot - 36, stack);
        else offhand.set(0, stack);
    }
    @Override public ItemStack removeItem(int slot, int amount) { return getItem(slot).split(amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack here = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return here;
    }
    @Override public boolean isEmpty() { return compartments.stream().allMatch(l -> l.stream().allMatch(ItemStack::isEmpty)); }
    @Override public void setChanged() {}
    /**
     * Identity only; the real check also needs the player unremoved and within 8 blocks.
     */
    @Override public boolean stillValid(Player player) { return player == this.player; }
    @Override public void clearContent() { compartments.forEach(l -> l.replaceAll(s -> ItemStack.EMPTY)); }
    @Override public Component getName() { return Component.translatable("container.inventory"); }

    public ListTag save() {
        ListTag list = new ListTag();
        for (int i = 0; i < 41; i++) {
            if (getItem(i).isEmpty()) continue;
            CompoundTag t = (CompoundTag) getItem(i).save(player.registryAccess());
            // Slot is an int from 0 to 40; real saves use a byte, armor 100 up, offhand 150.
            t.putInt("Slot", i);
            list.add(t);
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) setItem(list.getCompound(i).getInt("Slot"), ItemStack.parseOptional(player.registryAccess(), list.getCompound(i)));
    }
}
