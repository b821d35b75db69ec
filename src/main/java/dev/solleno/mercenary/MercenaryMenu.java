/*
 * Server and client halves of one container menu over a mob's gear and pouch. The server builds it
 * through forMerc or forGuard with live containers and a Data that reads the mob's state on each
 * sync. The client builds it through fromNetwork with empty placeholder containers and plain data
 * slots, which the vanilla sync then fills. Button clicks reach clickMenuButton on the server and
 * change MercData. Edits to the gear and pouch slots pass through mayEdit, and stillValid closes
 * the window when the mob dies or the player walks away.
 */
package dev.solleno.mercenary;

import dev.solleno.Config;
import dev.solleno.compat.IronSpells;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.guard.GuardAccess;
import dev.solleno.platform.Menus;
import dev.solleno.platform.MobData;
import dev.solleno.pouch.GuardPouch;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The mercenary's window (and the Armed Guard's, in guard view): gear slots 0-5 (head, chest,
 * legs, feet, main hand, off hand), pouch 6-23, then the player inventory. The ten data slots carry
 * what the client can't know: mode, task, schedule, animal keep count, linked barrels, duty state,
 * barrel limit, owner view, mana + 1 and (guard view) whether Recruit is offered.
 */
public class MercenaryMenu extends AbstractContainerMenu {
    /**
     * Gear slot count; it is also the index of the first pouch slot, since gear fills menu slots 0
     * to GEAR - 1.
     */
    public static final int GEAR = 6;
    /**
     * Index of the first player-inventory slot; quickMoveStack uses it to tell mob slots from
     * player slots.
     */
    public static final int POUCH_END = GEAR + MercData.POUCH_SIZE;
    /**
     * Index i here is slot i of GearView. This order must therefore match GEAR_XY and the stack
     * limits set in the constructor.
     */
    private static final EquipmentSlot[] GEAR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
    private static final int[][] GEAR_XY = {{62, 20}, {62, 38}, {62, 56}, {62, 74}, {80, 56}, {80, 74}};
    /**
     * Client storage is sized by this count in fromNetwork, and Data.getCount reports it, so both
     * sides sync the same indices.
     */
    private static final int DATA_COUNT = 10;

    /**
     * Null on the client when the entity id in the buffer names no loaded mob; stillValid then
     * returns false.
     */
    private final Mob merc;
    private final Player player;
    private final int entityId;
    private final String factionName;
    private final int factionColor;
    private final boolean guardView;
    private final ContainerData data;

    private MercenaryMenu(int containerId, Inventory inv, Mob merc, int entityId, String factionName,
            int factionColor, boolean guardView, ContainerData clientData, Container gear, Container pouch) {
        super(MercMenus.MERCENARY.get(), containerId);
        this.merc = merc;
        this.player = inv.player;
        this.entityId = entityId;
        this.factionName = factionName;
        this.factionColor = factionColor;
        this.guardView = guardView;
        // The server passes null and gets a Data that computes every value from the mob. The
        // client passes plain storage that receives those values.
        this.data = clientData != null ? clientData : new Data();
        for (int i = 0; i < GEAR; i++) {
            // Main hand and armor slots take one item each (i < 5); only the off hand, slot 5,
            // stacks to 99.
            addSlot(new Locked(gear, i, GEAR_XY[i][0], GEAR_XY[i][1], i < 5 ? 1 : 99));
        }
        for (int i = 0; i < MercData.POUCH_SIZE; i++) {
            // Slots run nine per row in 18-pixel steps: pouch slot 10 sits at x 8 + 1*18 = 26 and
            // y 116 + 18 = 134.
            addSlot(new Locked(pouch, i, 8 + (i % 9) * 18, 116 + (i / 9) * 18, 99));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The player's main inventory starts at inventory index 9. The hotbar, indices 0
                // to 8, is added after it at y 220, so it holds the last menu slots.
                addSlot(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, 162 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 8 + col * 18, 220));
        }
        addDataSlots(data);
    }

    /** Client side, from the buffer written by {@link Mercenaries#open} or ArmedGuard.openInventory. */
    public static MercenaryMenu fromNetwork(int containerId, Inventory inv, FriendlyByteBuf buf) {
        // The read order must match the writer: entity id, faction name (at most 64 characters),
        // color, then the guard flag.
        int id = buf.readVarInt();
        String name = buf.readUtf(64);
        int color = buf.readInt();
        boolean guard = buf.readBoolean();
        Entity entity = inv.player.level().getEntity(id);
        return new MercenaryMenu(containerId, inv, entity instanceof Mob mob ? mob : null, id, name, color, guard,
                new SimpleContainerData(DATA_COUNT), new SimpleContainer(GEAR), new SimpleContainer(MercData.POUCH_SIZE));
    }

    public static MercenaryMenu forGuard(int containerId, Inventory inv, ArmedGuard guard) {
        // Guards carry no faction, so the name is empty and the color white; the null data makes
        // the constructor build a Data.
        return new MercenaryMenu(containerId, inv, guard, guard.getId(), "", 0xFFFFFF, true, null,
                new GearView(guard), guard.pouch());
    }

    public static MercenaryMenu forMerc(int containerId, Inventory inv, Mob merc, String factionName, int factionColor) {
        // The pouch is bound to this mob before the slots use it.
        GuardPouch pouch = MobData.get(merc, MobData.MERC_POUCH);
        pouch.setOwner(merc);
        return new MercenaryMenu(containerId, inv, merc, merc.getId(), factionName, factionColor, false, null,
                new GearView(merc), pouch);
    }

    public boolean guardView() { return guardView; }
    public Mob merc() { return merc; }
    public int data(int index) { return data.get(index); }
    public int mode() { return data.get(0); }
    public boolean ownerView() { return data.get(7) == 1; }
    public int entityId() { return entityId; }
    public String factionName() { return factionName; }
    public int factionColor() { return factionColor; }

    /** Whether this player may move gear and pouch items. */
    private boolean mayEdit(Player who) {
        // Guard view lets every viewer edit; who may open it at all is decided by
        // GuardAccess.canOpen in stillValid. On the client, ownership is known only through data
        // slot 7.
        if (guardView) return true;
        return who.level().isClientSide() ? ownerView() : merc != null && Mercenaries.isOwner(who, merc);
    }

    /**
     * Server-side source of the data slots. Each get reads the mob's current state, so a change
     * made elsewhere reaches the client on the next sync without any call to set, which does
     * nothing.
     */
    private final class Data implements ContainerData {
        @Override
        public int get(int index) {
            // Guard view fills only slot 8 (mana + 1) and slot 9 (1 when this player may recruit);
            // every other index reads 0.
            if (guardView) {
                return index == 9 && merc instanceof ArmedGuard guard && GuardAccess.canRecruit(guard, player) ? 1
                        : index == 8 ? IronSpells.manaPercent(merc) + 1 : 0;
            }
            MercData d = Mercenaries.data(merc);
            return switch (index) {
                case 0 -> d.mode();
                case 1 -> d.task();
                case 2 -> d.schedule();
                // A negative stored target means none has been chosen, so the config default is
                // shown instead.
                case 3 -> d.animalTarget() < 0 ? Config.MERC_ANIMAL_TARGET.get() : d.animalTarget();
                case 4 -> d.containers().size();
                // Duty state is 2 when sleeping, 1 when a schedule exists but the mob is off duty
                // now, and 0 otherwise; sleeping is checked first.
                case 5 -> merc.isSleeping() ? 2 : d.hasSchedule() && !MercWork.onDuty(merc) ? 1 : 0;
                case 6 -> Config.MERC_MAX_CONTAINERS.get();
                case 7 -> Mercenaries.isOwner(player, merc) ? 1 : 0;
                case 8 -> IronSpells.manaPercent(merc) + 1;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }

    @Override
    public boolean clickMenuButton(Player who, int id) {
        // Buttons act only on the server and only on a living mob; returning false leaves the
        // click unhandled.
        if (!(who instanceof ServerPlayer sp) || merc == null || !merc.isAlive()) return false;
        if (guardView) {
            // In guard view only button 20 is accepted, and it hands recruiting to
            // GuardAccess.recruit.
            if (id == 20 && merc instanceof ArmedGuard guard) GuardAccess.recruit(guard, sp);
            return id == 20;
        }
        boolean owner = Mercenaries.isOwner(sp, merc);
        // Wait, guard and work (1, 2, 4) and the task, schedule and animal-count buttons (10 to
        // 13) are open to players who mayCommand. Follow, release, linking and recipes need the
        // owner.
        boolean ordersOnly = id == 1 || id == 2 || id == 4 || (id >= 10 && id <= 13);
        if (!owner && !(ordersOnly && Mercenaries.mayCommand(sp, merc))) return false;
        MercData d = Mercenaries.data(merc);
        // Wait, guard and work anchor the mercenary at the block it stands on now; follow clears
        // the anchor.
        Optional<GlobalPos> here = Optional.of(GlobalPos.of(merc.level().dimension(), merc.blockPosition()));
        switch (id) {
            case 0 -> Mercenaries.setData(merc, d.withMode(MercData.FOLLOW, Optional.empty()));
            case 1 -> Mercenaries.setData(merc, d.withMode(MercData.WAIT, here));
            case 2 -> Mercenaries.setData(merc, d.withMode(MercData.GUARD, here));
            case 4 -> Mercenaries.setData(merc, d.withMode(MercData.WORK, here));
            case 3 -> Mercenaries.release(merc, false);
            case 15 -> Mercenaries.release(merc, true);
            // Task and schedule buttons cycle, wrapping back to 0 after the last value.
            case 10 -> Mercenaries.setData(merc, d.withTask((d.task() + 1) % MercData.TASKS));
            case 11 -> Mercenaries.setData(merc, d.withSchedule((d.schedule() + 1) % MercData.SCHEDULES));
            case 12, 13 -> {
                int keep = d.animalTarget() < 0 ? Config.MERC_ANIMAL_TARGET.get() : d.animalTarget();
                // The result is clamped to 2..64. A keep of 2 with button 12 stays 2, a keep of 64
                // with button 13 stays 64, and a keep of 10 with button 13 becomes 11.
                Mercenaries.setData(merc, d.withAnimalTarget(Math.max(2, Math.min(64, keep + (id == 12 ? -1 : 1)))));
            }
            case 14 -> Mercenaries.startLinking(sp, merc);
            // Opens a second menu; the client reads the mob id written into this buffer.
            case 16 -> Menus.open(sp, new SimpleMenuProvider((cid, inv, p) -> new MercRecipesMenu(cid, inv, merc),
                    merc.getName()), buf -> buf.writeVarInt(merc.getId()));
            default -> {
                return false;
            }
        }
        // Release and linking close this window. Other buttons leave it open, and the data slots,
        // read fresh through Data.get, carry the new values.
        if (id == 3 || id == 14 || id == 15) sp.closeContainer();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player who, int index) {
        Slot slot = slots.get(index);
        // Returning EMPTY ends the vanilla shift-click loop when the slot is empty or the player
        // may not edit.
        if (!slot.hasItem() || !mayEdit(who)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // On success the copy of the stack from before the move is returned. Moves from the player
        // side go only to the pouch range, never to gear. Moves to the player search backwards
        // from the last slot, so the hotbar fills first.
        ItemStack before = stack.copy();
        // Gear and pouch go to the player; the player's items go to the pouch.
        boolean moved = index < POUCH_END ? moveItemStackTo(stack, POUCH_END, slots.size(), true)
                : moveItemStackTo(stack, GEAR, POUCH_END, false);
        if (!moved) return ItemStack.EMPTY;
        // A fully moved stack leaves the slot empty; a partly moved stack keeps its remainder in
        // place.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player who) {
        if (merc == null || !merc.isAlive()) return false;
        // The client only checks that the mob exists and is alive; distance and permission are
        // judged on the server.
        if (who.level().isClientSide()) return true;
        // This is squared distance, so 100 means 10 blocks.
        if (who.distanceToSqr(merc) > 100.0) return false;
        if (guardView) return merc instanceof ArmedGuard guard && GuardAccess.canOpen(guard, who);
        // Viewers allowed by mayView can keep the window open, but without ownership mayEdit stops
        // them from moving items.
        return Mercenaries.isMercenary(merc) && (Mercenaries.isOwner(who, merc) || Mercenaries.mayView(who, merc));
    }

    /** A gear or pouch slot that only those who may edit can change. */
    private final class Locked extends Slot {
        private final int max;

        Locked(Container container, int slot, int x, int y, int max) {
            super(container, slot, x, y);
            this.max = max;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Placing checks the menu's own player, because mayPlace receives no player argument.
            return mayEdit(player);
        }

        @Override
        public boolean mayPickup(Player who) {
            return mayEdit(who);
        }

        @Override
        public int getMaxStackSize() {
            return max;
        }
    }

    /** The mob's six equipment slots as a container; writes go straight to the mob. */
    private record GearView(Mob mob) implements Container {
        @Override public int getContainerSize() { return GEAR; }
        @Override public boolean isEmpty() {
            for (EquipmentSlot s : GEAR_SLOTS) if (!mob.getItemBySlot(s).isEmpty()) return false;
            return true;
        }
        @Override public ItemStack getItem(int slot) { return mob.getItemBySlot(GEAR_SLOTS[slot]); }
        @Override public ItemStack removeItem(int slot, int amount) {
            // Splitting the stack the mob holds changes its gear in place.
            ItemStack taken = getItem(slot).split(amount);
            setChanged();
            return taken;
        }
        @Override public ItemStack removeItemNoUpdate(int slot) {
            ItemStack stack = getItem(slot);
            // Going through setItem writes the empty stack into the mob's slot.
            setItem(slot, ItemStack.EMPTY);
            return stack;
        }
        @Override public void setItem(int slot, ItemStack stack) {
            mob.setItemSlot(GEAR_SLOTS[slot], stack);
            // Gear a player hands over always drops again.
            if (!stack.isEmpty()) mob.setDropChance(GEAR_SLOTS[slot], 2.0F);
        }
        @Override public void setChanged() {}
        @Override public boolean stillValid(Player player) { return mob.isAlive(); }
        /**
         * Clearing passes EMPTY to setItem, so the drop chances are left as they were.
         */
        public void clearContent() {
            for (int i = 0; i < GEAR; i++) setItem(i, ItemStack.EMPTY);
        }
    }
}
