package dev.solleno;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.FeedType;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.compat.GuardVillagers;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.platform.Compat;
import dev.solleno.platform.ItemData;
import dev.solleno.platform.MobData;
import dev.solleno.pouch.GuardPouch;
import dev.solleno.pouch.PouchHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Gun and ammo helpers over the TaCZ API. A mob's carried ammo is the loose ammo in its off hand
 * plus its pouch, if it has one.
 */
public final class AmmoUtil {

    private AmmoUtil() {}

    /** The gun's data from its index; empty for a non-gun or an unknown gun. */
    public static Optional<GunData> getGunData(ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return Optional.empty();
        ResourceLocation id = gun.getGunId(stack);
        return id == null ? Optional.empty() : TimelessAPI.getCommonGunIndex(id).map(CommonGunIndex::getGunData);
    }

    /** Whether the gun has a chamber: every bolt but the open bolt. */
    public static boolean hasChamber(ItemStack gun) {
        return getGunData(gun).map(data -> data.getBolt() != Bolt.OPEN_BOLT).orElse(false);
    }

    /** Rounds in the magazine plus a chambered round; 0 for a non-gun. */
    public static int loadedRounds(ItemStack gun) {
        IGun iGun = IGun.getIGunOrNull(gun);
        if (iGun == null) return 0;
        return iGun.getCurrentAmmoCount(gun) + (iGun.hasBulletInBarrel(gun) && hasChamber(gun) ? 1 : 0);
    }

    /** Loaded ammo in the unit countAmmo uses: a fuel tank with fuel in it counts as one item. */
    public static int loadedAmmoUnits(ItemStack gun) {
        if (isFuelFed(gun)) {
            IGun iGun = IGun.getIGunOrNull(gun);
            return iGun != null && iGun.getCurrentAmmoCount(gun) > 0 ? 1 : 0;
        }
        return loadedRounds(gun);
    }

    /** Fires straight from carried ammo, with no magazine. */
    public static boolean isInventoryFed(ItemStack gun) {
        return getGunData(gun).map(data -> feedType(data) == FeedType.INVENTORY).orElse(false);
    }

    public static boolean isFuelFed(GunData data) {
        return feedType(data) == FeedType.FUEL;
    }

    public static boolean isFuelFed(ItemStack gun) {
        return getGunData(gun).map(AmmoUtil::isFuelFed).orElse(false);
    }

    private static FeedType feedType(GunData data) {
        return data == null || data.getReloadData() == null ? null : data.getReloadData().getType();
    }

    public static boolean isMatchingAmmo(ItemStack stack, ResourceLocation ammoId) {
        if (stack.isEmpty() || ammoId == null) return false;
        IAmmo ammo = IAmmo.getIAmmoOrNull(stack);
        return ammo != null && ammoId.equals(ammo.getAmmoId(stack));
    }

    /**
     * The mob's pouch, if it has one; never creates pouch data. An Armed Guard always has his.
     */
    public static Optional<GuardPouch> getPouch(Mob mob) {
        if (mob instanceof ArmedGuard guard) return Optional.of(guard.pouch());
        if (MobData.has(mob, MobData.MERC_POUCH)) {
            GuardPouch pouch = MobData.get(mob, MobData.MERC_POUCH);
            pouch.setOwner(mob);
            return Optional.of(pouch);
        }
        if (GuardVillagers.isGuard(mob) && Config.POUCH_ENABLED != null && Config.POUCH_ENABLED.get()
                && MobData.has(mob, MobData.POUCH)) {
            return Optional.of(PouchHandler.getPouch(mob));
        }
        return Optional.empty();
    }

    /** Matching loose ammo in the off hand and the pouch. */
    public static int countAmmo(Mob mob, ResourceLocation ammoId) {
        int count = 0;
        for (ItemStack stack : carried(mob)) {
            if (isMatchingAmmo(stack, ammoId)) count += stack.getCount();
        }
        return count;
    }

    /** Takes up to max matching rounds, pouch first, then the off hand; returns how many were taken. */
    public static int takeAmmo(Mob mob, ResourceLocation ammoId, int max) {
        int taken = 0;
        Optional<GuardPouch> pouch = getPouch(mob);
        if (pouch.isPresent()) {
            GuardPouch p = pouch.get();
            for (int i = 0; i < p.getContainerSize() && taken < max; i++) {
                ItemStack stack = p.getItem(i);
                if (!isMatchingAmmo(stack, ammoId)) continue;
                int n = Math.min(max - taken, stack.getCount());
                stack.shrink(n);
                taken += n;
                if (stack.isEmpty()) p.setItem(i, ItemStack.EMPTY);
            }
        }
        ItemStack offhand = mob.getItemBySlot(EquipmentSlot.OFFHAND);
        if (taken < max && isMatchingAmmo(offhand, ammoId)) {
            int n = Math.min(max - taken, offhand.getCount());
            offhand.shrink(n);
            taken += n;
            if (offhand.isEmpty()) mob.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        }
        return taken;
    }

    /** The off hand and the pouch slots, as live stacks. */
    private static List<ItemStack> carried(Mob mob) {
        List<ItemStack> stacks = new ArrayList<>();
        stacks.add(mob.getItemBySlot(EquipmentSlot.OFFHAND));
        getPouch(mob).ifPresent(p -> {
            for (int i = 0; i < p.getContainerSize(); i++) stacks.add(p.getItem(i));
        });
        return stacks;
    }

    /** One ammo stack of the given count, with its stack size kept within 1..99. */
    public static ItemStack buildAmmo(ResourceLocation ammoId, int count) {
        return sanitize(AmmoItemBuilder.create().setId(ammoId).setCount(count).build());
    }

    /** The rounds split into stacks of the ammo's stack size; empty for no rounds or unknown ammo. */
    public static List<ItemStack> createAmmoStacks(ResourceLocation ammoId, int rounds) {
        List<ItemStack> stacks = new ArrayList<>();
        int size = GunEquipper.maxAmmoStack(ammoId);
        if (size <= 0) return stacks;
        for (int left = rounds; left > 0; left -= size) {
            stacks.add(buildAmmo(ammoId, Math.min(size, left)));
        }
        return stacks;
    }

    /**
     * Keeps a stack saveable: a max stack size override above 99 (TaCZ writes a gun pack's raw
     * stack_size) is lowered to 99, and the count to the max. Edits and returns the same stack, so
     * call it on a copy when items must not be lost.
     */
    public static ItemStack sanitize(ItemStack stack) {
        if (stack.isEmpty()) return stack;
        Integer max = ItemData.getMaxStackOverride(stack);
        if (max != null && (max > Compat.MAX_STACK_SIZE || max < 1)) {
            ItemData.setMaxStackOverride(stack, Math.max(1, Math.min(max, Compat.MAX_STACK_SIZE)));
        }
        if (stack.getCount() > stack.getMaxStackSize()) stack.setCount(stack.getMaxStackSize());
        return stack;
    }
}
