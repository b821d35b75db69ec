package dev.solleno;

import dev.solleno.platform.Compat;
import dev.solleno.platform.ItemData;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps stacks at or under {@link Compat#MAX_STACK_SIZE}. TaCZ writes a gun pack's raw ammo
 * stack_size into the stack, and a stack over 99 can't be saved. Surplus items are split off, not
 * lost.
 */
public final class StackSizeGuard {

    /** Player inventories are checked once a second. */
    private static final int PLAYER_INTERVAL = 20;

    private StackSizeGuard() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide() || player.tickCount % PLAYER_INTERVAL != 0) return;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack rest = clamp(inventory.getItem(i));
            if (!rest.isEmpty() && !inventory.add(rest)) player.drop(rest, false);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof ItemEntity item) {
            ItemStack rest = clamp(item.getItem());
            if (!rest.isEmpty()) {
                event.getLevel().addFreshEntity(new ItemEntity(event.getLevel(), item.getX(), item.getY(), item.getZ(), rest));
            }
        } else if (event.getEntity() instanceof Mob mob) {
            // A mob's surplus ammo is simply cut; it only matters that the mob can be saved.
            clamp(mob.getItemBySlot(EquipmentSlot.MAINHAND));
            clamp(mob.getItemBySlot(EquipmentSlot.OFFHAND));
        }
    }

    /** Lowers the stack in place; returns what was split off (usually empty). */
    private static ItemStack clamp(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        Integer max = ItemData.getMaxStackOverride(stack);
        if (max != null && max > Compat.MAX_STACK_SIZE) ItemData.setMaxStackOverride(stack, Compat.MAX_STACK_SIZE);
        int limit = Math.min(Compat.MAX_STACK_SIZE, stack.getMaxStackSize());
        return stack.getCount() > limit ? stack.split(stack.getCount() - limit) : ItemStack.EMPTY;
    }
}
