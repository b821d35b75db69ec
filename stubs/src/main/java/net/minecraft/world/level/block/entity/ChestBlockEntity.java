// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.entity.ChestBlockEntity: 27 slots, filled from its loot table on first access.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class ChestBlockEntity extends BlockEntity implements Container, RandomizableContainer {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    @Override public ResourceKey<LootTable> getLootTable() { return lootTable; }
    @Override public void setLootTable(ResourceKey<LootTable> table) { lootTable = table; }
    @Override public long getLootTableSeed() { return lootTableSeed; }
    @Override public void setLootTableSeed(long seed) { lootTableSeed = seed; }

    /** Rolls the pending loot table into the slots (the first time anyone looks inside). */
    @Override public void unpackLootTable(Player player) {
        if (lootTable == null || !(level instanceof ServerLevel server)) return;
        LootTable table = server.getServer().reloadableRegistries().getLootTable(lootTable);
        lootTable = null;
        table.fill(this, lootTableSeed);
        setChanged();
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override public boolean isEmpty() { unpackLootTable(null); return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { unpackLootTable(null); return items.get(slot); }
    @Override public ItemStack removeItem(int slot, int count) {
        unpackLootTable(null);
        ItemStack out = items.get(slot).isEmpty() || count <= 0 ? ItemStack.EMPTY : items.get(slot).split(count);
        if (!out.isEmpty()) setChanged();
        return out;
    }
    @Override public ItemStack removeItemNoUpdate(int slot) { unpackLootTable(null); ItemStack s = items.get(slot); items.set(slot, ItemStack.EMPTY); return s; }
    @Override public void setItem(int slot, ItemStack stack) { unpackLootTable(null); items.set(slot, stack); setChanged(); }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { items.clear(); }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (lootTable != null) {
            tag.putString("LootTable", lootTable.location().toString());
            if (lootTableSeed != 0) tag.putLong("LootTableSeed", lootTableSeed);
            return;
        }
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag slot = new CompoundTag();
            slot.putByte("Slot", (byte) i);
            list.add(items.get(i).save(registries, slot));
        }
        tag.put("Items", list);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        items.clear();
        if (tag.contains("LootTable", Tag.TAG_STRING)) {
            lootTable = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("LootTable")));
            lootTableSeed = tag.getLong("LootTableSeed");
            return;
        }
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.getCompound(i);
            int n = slot.getByte("Slot") & 255;
            if (n < items.size()) items.set(n, ItemStack.parseOptional(registries, slot));
        }
    }
}
