// Stand-in for NeoForge net.neoforged.neoforge.capabilities.Capabilities (only what the mod calls).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class Capabilities {
    private Capabilities() {}

    /**
     * Any Container block entity answers here with a whole-inventory InvWrapper, and the side is
     * ignored. NeoForge registers this capability only for chosen vanilla types and wraps sided
     * containers face by face.
     */
    public static final class ItemHandler {
        /** Block entities that are vanilla containers answer with an InvWrapper. */
        public static final BlockCapability<IItemHandler, Direction> BLOCK = BlockCapability.create(
                ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), IItemHandler.class, Direction.class,
                be -> be instanceof Container c ? new InvWrapper(c) : null);
        /** Living entities fall back to their hands and armour. */
        public static final EntityCapability<IItemHandler, Void> ENTITY = EntityCapability.create(
                ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), IItemHandler.class, Void.class,
                (entity, ctx) -> entity instanceof LivingEntity living ? new Equipment(living) : null);

        private ItemHandler() {}
    }

    /** Hands then armour of a living entity, as slots. */
    private record Equipment(LivingEntity entity) implements IItemHandlerModifiable {
        /**
         * Players also get only these six slots in this stub. In NeoForge the player's handler
         * covers their whole inventory.
         */
        private static final EquipmentSlot[] SLOTS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
                EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

        @Override
        public int getSlots() {
            return SLOTS.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return entity.getItemBySlot(SLOTS[slot]);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            entity.setItemSlot(SLOTS[slot], stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            ItemStack here = getStackInSlot(slot);
            if (stack.isEmpty() || !here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) return stack;
            int moved = Math.min(stack.getMaxStackSize() - here.getCount(), stack.getCount());
            if (moved <= 0) return stack;
            if (!simulate) setStackInSlot(slot, stack.copyWithCount(here.getCount() + moved));
            return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack here = getStackInSlot(slot);
            int moved = Math.min(amount, here.getCount());
            if (moved <= 0) return ItemStack.EMPTY;
            ItemStack out = here.copyWithCount(moved);
            if (!simulate) setStackInSlot(slot, here.getCount() == moved ? ItemStack.EMPTY : here.copyWithCount(here.getCount() - moved));
            return out;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return true;
        }
    }
}
