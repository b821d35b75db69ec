package dev.solleno;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.index.CommonAmmoIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.FeedType;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.compat.GuardVillagers;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.guard.ArmedGuardConfig;
import dev.solleno.platform.Compat;
import dev.solleno.pouch.GuardPouch;
import dev.solleno.pouch.PouchHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Hands out a random allowed TaCZ gun to a mob, with spare ammo in the offhand and, for guards,
 * reload ammo and food in their pouch.
 */
public final class GunEquipper {

    private GunEquipper() {}

    /** Gives the mob a fully rigged gun: the gun in hand, loose ammo in the offhand, bullets in the barrel. */
    public static boolean equip(Mob mob, HolderLookup.Provider registries, RandomSource random) {
        // With no allowed gun the mob is left untouched and false tells the caller nothing was
        // handed out.
        List<Map.Entry<ResourceLocation, CommonGunIndex>> candidates = collectCandidates();
        if (candidates.isEmpty()) {
            return false;
        }
        Map.Entry<ResourceLocation, CommonGunIndex> picked = candidates.get(random.nextInt(candidates.size()));
        ResourceLocation gunId = picked.getKey();
        GunData data = picked.getValue().getGunData();

        ItemStack gun;
        // A gun pack whose data makes the builder throw only costs this mob its gun, with a
        // warning logged.
        try {
            gun = GunItemBuilder.create()
                    .setId(gunId)
                    .setFireMode(pickFireMode(data))
                    .setAmmoCount(Math.max(0, data.getAmmoAmount()))
                    .setAmmoInBarrel(data.getBolt() != Bolt.OPEN_BOLT)
                    .build(registries);
        } catch (RuntimeException e) {
            SolleNo.LOGGER.warn("Could not build TaCZ gun {} for {}", gunId, mob, e);
            return false;
        }
        if (gun.isEmpty()) {
            return false;
        }

        int min = Config.MIN_MAGAZINES.get();
        // Max is raised to min when configured lower, so the bound is at least 1. Min 2, max 4
        // gives 2 + nextInt(3), so 2..4. Min 3, max 1 always gives 3.
        int max = Math.max(min, Config.MAX_MAGAZINES.get());
        int magazines = min + random.nextInt(max - min + 1);

        mob.setItemSlot(EquipmentSlot.MAINHAND, gun);
        mob.setItemSlot(EquipmentSlot.OFFHAND, createAmmo(data, magazines));
        // Keeps the right arm as the main arm, so the gun shows in the main hand.
        mob.setLeftHanded(false);
        // Marks the mob as armed.
        mob.getPersistentData().putBoolean(SolleNo.EQUIPPED_TAG, true);

        // A null POUCH_ENABLED skips the guard pouch and falls through to the armed-guard check.
        if (GuardVillagers.isGuard(mob) && Config.POUCH_ENABLED != null && Config.POUCH_ENABLED.get()) {
            // Guards get reload ammo and their start food from the pouch settings;
            // armed guards use the settings of their own config section.
            fillPouch(PouchHandler.getPouch(mob), data,
                    Config.POUCH_START_MAGAZINES.get(),
                    Config.POUCH_FOOD_ITEM.get(), Config.POUCH_FOOD_COUNT.get());
        } else if (mob instanceof ArmedGuard armedGuard) {
            ArmedGuardConfig guardConfig = Config.ARMED_GUARD;
            fillPouch(armedGuard.pouch(), data,
                    guardConfig.startMagazines.get(),
                    guardConfig.foodItem.get(), guardConfig.foodCount.get());
        }
        return true;
    }

    /** Fills a pouch with ammo for the given magazines and one kind of food. */
    private static void fillPouch(GuardPouch pouch, GunData data,
                                  int magazines, String foodItemId, int foodCount) {
        ResourceLocation ammoId = data.getAmmoId();
        // A 30-round gun with 3 magazines puts 90 rounds in the pouch, split into stacks and not
        // capped like the offhand ammo. A fuel-fed gun with 3 magazines puts 3.
        int rounds = ammoPerMagazine(data) * magazines;
        if (ammoId != null && rounds > 0) {
            for (ItemStack stack : AmmoUtil.createAmmoStacks(ammoId, rounds)) {
                pouch.insert(stack);
            }
        }
        // An empty id or a count of 0 or less gives no food. So does an unparsable id or an
        // unknown item, which the item registry resolves to air.
        if (!foodItemId.isEmpty() && foodCount > 0) {
            ResourceLocation foodId = ResourceLocation.tryParse(foodItemId);
            Item food = foodId != null ? BuiltInRegistries.ITEM.get(foodId) : Items.AIR;
            if (food != Items.AIR) {
                pouch.insert(new ItemStack(food, foodCount));
            }
        }
    }

    /** Loose ammo for the given number of full magazines, capped at one stack. */
    public static ItemStack createAmmo(GunData data, int magazines) {
        ResourceLocation ammoId = data.getAmmoId();
        if (ammoId == null || magazines <= 0) {
            return ItemStack.EMPTY;
        }
        // 30 rounds times 5 magazines is 150, capped to a stack size of 60 gives 60. Unknown ammo
        // has a cap of 0 and yields an empty stack.
        int rounds = Math.min(ammoPerMagazine(data) * magazines, maxAmmoStack(ammoId));
        if (rounds <= 0) {
            return ItemStack.EMPTY;
        }
        return AmmoUtil.buildAmmo(ammoId, rounds);
    }

    /** Rounds per magazine; a fuel-fed gun counts one per magazine. */
    public static int ammoPerMagazine(GunData data) {
        if (AmmoUtil.isFuelFed(data)) {
            return 1;
        }
        // At least 1, so a gun whose data says 0 rounds still gets ammo.
        return Math.max(1, data.getAmmoAmount());
    }

    /** The ammo's stack size from its index, clamped to 1..99; 0 when the ammo is unknown. */
    public static int maxAmmoStack(ResourceLocation ammoId) {
        Optional<CommonAmmoIndex> ammoIndex = TimelessAPI.getCommonAmmoIndex(ammoId);
        // A stack size of 0 becomes 1, 200 becomes 99.
        return ammoIndex.map(index -> Mth.clamp(index.getStackSize(), 1, Compat.MAX_STACK_SIZE)).orElse(0);
    }

    private static List<Map.Entry<ResourceLocation, CommonGunIndex>> collectCandidates() {
        List<Map.Entry<ResourceLocation, CommonGunIndex>> result = new ArrayList<>();
        for (Map.Entry<ResourceLocation, CommonGunIndex> entry : TimelessAPI.getAllCommonGunIndex()) {
            // Entries with a null id or index are never candidates.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (exclusionReason(entry.getKey(), entry.getValue()) == null) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Configured filters plus compatibility in one place: the spawn handout and the gun list
     * file both use this.
     *
     * @return the reason why a gun is excluded, or null if it is allowed
     */
    public static String exclusionReason(ResourceLocation id, CommonGunIndex index) {
        if (index.getGunData() == null) {
            return "no gun data";
        }
        List<? extends String> whitelist = Config.WHITELIST.get();
        // An empty whitelist allows every gun. The blacklist is checked after it, so a gun on both
        // lists is excluded.
        if (!whitelist.isEmpty() && !Config.matchesAny(id, whitelist)) {
            return "not in whitelist";
        }
        if (Config.matchesAny(id, Config.BLACKLIST.get())) {
            return "blacklisted";
        }
        List<? extends String> allowedTypes = Config.ALLOWED_TYPES.get();
        if (!allowedTypes.isEmpty()) {
            // Types compare case-insensitively. A gun without a type becomes "", which only an
            // empty allowed entry matches.
            String type = index.getType() == null ? "" : index.getType().toLowerCase(Locale.ROOT);
            boolean allowed = allowedTypes.stream()
                    .anyMatch(t -> t.toLowerCase(Locale.ROOT).equals(type));
            if (!allowed) {
                return "type '" + type + "' not in allowed_types";
            }
        }
        // Inventory-fed guns are left out of the handout while the mob AI is enabled.
        if (Config.AI_ENABLED.get()
                && index.getGunData().getReloadData() != null
                && index.getGunData().getReloadData().getType() == FeedType.INVENTORY) {
            return "fires from inventory, works when given to a guard by hand";
        }
        return null;
    }

    /** True unless the gun is inventory-fed or fuel-fed. */
    private static boolean supportsMagazineReload(GunData data) {
        if (data.getReloadData() == null) {
            return true; // no reload data counts as magazine-fed
        }
        FeedType type = data.getReloadData().getType();
        return type != FeedType.INVENTORY && type != FeedType.FUEL;
    }

    /** Prefers auto, then burst, then semi; falls back to the first mode listed. */
    public static FireMode pickFireMode(GunData data) {
        List<FireMode> modes = data.getFireModeSet();
        if (modes == null || modes.isEmpty()) {
            // No listed modes means semi.
            return FireMode.SEMI;
        }
        if (modes.contains(FireMode.AUTO)) {
            return FireMode.AUTO;
        }
        if (modes.contains(FireMode.BURST)) {
            return FireMode.BURST;
        }
        if (modes.contains(FireMode.SEMI)) {
            return FireMode.SEMI;
        }
        // Only reached when none of auto, burst or semi is listed.
        return modes.get(0);
    }
}
