// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.item.ItemEntity: dropped stack that falls, is picked up by players, despawns, plain.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        pickupDelay = 10;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }

    /** Falls, despawns after 6000 ticks, and goes into a touching player's inventory after a 10-tick delay. */
    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty() || ++age >= 6000) discard();
        else if (--pickupDelay <= 0)
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0), Player::isAlive)) if (p.getInventory().add(item)) discard();
    }

    @Override protected Component getTypeName() { return item.getHoverName(); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Saves only Age and Item; the real ItemEntity also keeps Health and PickupDelay, so a
        // reloaded stub item has no pickup delay.
        tag.putInt("Age", age);
        tag.put("Item", item.saveOptional(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        item = ItemStack.parseOptional(registryAccess(), tag.getCompound("Item"));
    }
}
