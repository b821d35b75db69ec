package dev.solleno.factions;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Gear score ratings of TaCZ guns ([faction_wars.rules.adaptive.ranged_ratings]). A gun is rated
 * from its type's base, moved by up to +/- spread by its damage per second compared with the
 * other guns of that type, then fine tuned per gun. Short-reach guns count as melee weapons.
 * Ratings are built for all guns at once and kept until {@link #invalidate()} or a config change.
 */
public final class GunRatings {

    /** {@code reason} starts with the rating for guns ("52 (rifle 50+/-10, 410 dps)"). */
    public record Rating(double value, boolean melee, double damage, String reason) {}

    private static Map<ResourceLocation, Rating> cache;
    /** The settings the cache was built with. */
    private static List<Object> cachedFor;
    /** Per player and gun: game time he last had ammo for it. */
    private static final Map<String, Long> LAST_LOADED = new HashMap<>();

    private GunRatings() {}

    public static void invalidate() {
        cache = null;
    }

    public static Rating rating(ResourceLocation gunId) {
        Rating rating = ratings().get(gunId);
        return rating != null ? rating : new Rating(0, false, 0, "0 (unknown gun)");
    }

    public static boolean isMelee(ResourceLocation gunId) {
        return gunId != null && rating(gunId).melee();
    }

    /** Damage of a TaCZ melee weapon, 0 for anything else. */
    public static double meleeDamage(ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return 0;
        Rating rating = rating(gun.getGunId(stack));
        return rating.melee() ? rating.damage() : 0;
    }

    /** Gear score points of a gun: its rating, the magazine bonus, and the no-ammo factor. */
    public static double rangedPoints(Player player, ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return 0;
        Rating rating = rating(gun.getGunId(stack));
        if (rating.melee()) return 0;
        double points = rating.value();
        if (!gun.getAttachment(stack, AttachmentType.EXTENDED_MAG).isEmpty()) {
            points += Config.FW_ADAPTIVE_EXTENDED_MAG_BONUS.get();
        }
        return countsLoaded(player, stack) ? points : points * Config.FW_ADAPTIVE_NO_AMMO_FACTOR.get();
    }

    /**
     * Whether the gun counts as loaded: rounds in it, matching ammo or an ammo box in the
     * inventory, listed in no_ammo_needed, or ammo within the last ammo_memory_seconds.
     * Anything that is not a gun counts as loaded.
     */
    public static boolean countsLoaded(Player player, ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) return true;
        ResourceLocation id = gun.getGunId(stack);
        if (Config.FW_ADAPTIVE_NO_AMMO_NEEDED.get().contains(id.toString())) return true;
        String key = player.getUUID() + "/" + id;
        long now = player.level().getGameTime();
        if (gun.getCurrentAmmoCount(stack) > 0 || gun.hasBulletInBarrel(stack) || hasAmmo(player, id)) {
            LAST_LOADED.put(key, now);
            return true;
        }
        Long last = LAST_LOADED.get(key);
        return last != null && now - last <= Config.FW_ADAPTIVE_AMMO_MEMORY.get() * 20L;
    }

    private static boolean hasAmmo(Player player, ResourceLocation gunId) {
        ResourceLocation ammoId = TimelessAPI.getCommonGunIndex(gunId)
                .map(CommonGunIndex::getGunData).map(GunData::getAmmoId).orElse(null);
        if (ammoId == null) return false;
        var inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            IAmmo ammo = IAmmo.getIAmmoOrNull(item);
            if (ammo != null && ammoId.equals(ammo.getAmmoId(item))) return true;
            if (item.getItem() instanceof IAmmoBox box && ammoId.equals(box.getAmmoId(item))
                    && box.getAmmoCount(item) > 0) return true;
        }
        return false;
    }

    // ---- Building the ratings ----

    private static Map<ResourceLocation, Rating> ratings() {
        List<Object> settings = List.of(List.copyOf(Config.FW_ADAPTIVE_TYPE_RATINGS.get()),
                List.copyOf(Config.FW_ADAPTIVE_GUN_RATINGS.get()), Config.FW_ADAPTIVE_EXPLOSIVE_MIN.get(),
                Config.MELEE_BULLET_RANGE.get());
        if (cache == null || !settings.equals(cachedFor)) {
            cache = build();
            cachedFor = settings;
        }
        return cache;
    }

    /** Damage per second of one gun: damage x pellets x rounds per minute / 60. */
    private static double dps(GunData data) {
        BulletData bullet = data.getBulletData();
        if (bullet == null) return 0;
        return bullet.getDamageAmount() * Math.max(1, bullet.getBulletAmount()) * data.getRoundsPerMinute() / 60.0;
    }

    private static Map<ResourceLocation, Rating> build() {
        Map<String, double[]> types = new HashMap<>(); // type -> {base, spread}
        for (String entry : Config.FW_ADAPTIVE_TYPE_RATINGS.get()) {
            String[] parts = entry.split(":");
            try {
                if (parts.length == 3) types.put(parts[0].trim().toLowerCase(Locale.ROOT),
                        new double[] {Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim())});
            } catch (NumberFormatException ignored) {
                // A broken entry is skipped, the type then falls back to "other".
            }
        }
        double[] other = types.getOrDefault("other", new double[] {40, 10});

        // First pass: melee guns, and the dps range per type of the others.
        Map<ResourceLocation, Rating> result = new HashMap<>();
        Map<ResourceLocation, Double> dpsOf = new HashMap<>();
        Map<ResourceLocation, String> typeOf = new HashMap<>();
        Map<String, double[]> range = new HashMap<>(); // type -> {min, max}
        for (Map.Entry<ResourceLocation, CommonGunIndex> entry : TimelessAPI.getAllCommonGunIndex()) {
            if (entry.getKey() == null || entry.getValue() == null) continue;
            GunData data = entry.getValue().getGunData();
            if (data == null) continue;
            BulletData bullet = data.getBulletData();
            double reach = bullet == null ? 0 : bullet.getSpeed() * bullet.getLifeSecond();
            if (reach > 0 && reach < Config.MELEE_BULLET_RANGE.get()) {
                double damage = bullet.getDamageAmount() * Math.max(1, bullet.getBulletAmount());
                result.put(entry.getKey(), new Rating(0, true, damage, String.format(Locale.ROOT, "damage %.1f", damage)));
                continue;
            }
            String type = entry.getValue().getType() == null ? "" : entry.getValue().getType().toLowerCase(Locale.ROOT);
            String key = types.containsKey(type) ? type : "other";
            double dps = dps(data);
            dpsOf.put(entry.getKey(), dps);
            typeOf.put(entry.getKey(), key);
            double[] minMax = range.computeIfAbsent(key, k -> new double[] {dps, dps});
            minMax[0] = Math.min(minMax[0], dps);
            minMax[1] = Math.max(minMax[1], dps);
        }

        // Second pass: base +/- spread by dps within the type, explosive minimum, per-gun tuning.
        for (Map.Entry<ResourceLocation, Double> entry : dpsOf.entrySet()) {
            ResourceLocation id = entry.getKey();
            String type = typeOf.get(id);
            double[] baseSpread = types.getOrDefault(type, other);
            double[] minMax = range.get(type);
            // The slowest gun of the type gets base - spread, the fastest base + spread.
            double position = minMax[1] > minMax[0] ? (entry.getValue() - minMax[0]) / (minMax[1] - minMax[0]) * 2 - 1 : 0;
            double value = baseSpread[0] + baseSpread[1] * position;
            String note = String.format(Locale.ROOT, "%s %.0f+/-%.0f, %.0f dps", type, baseSpread[0], baseSpread[1], entry.getValue());
            GunData data = TimelessAPI.getCommonGunIndex(id).map(CommonGunIndex::getGunData).orElse(null);
            BulletData bullet = data == null ? null : data.getBulletData();
            if (bullet != null && bullet.getExplosionData() != null && bullet.getExplosionData().isExplode()
                    && value < Config.FW_ADAPTIVE_EXPLOSIVE_MIN.get()) {
                value = Config.FW_ADAPTIVE_EXPLOSIVE_MIN.get();
                note += ", explosive";
            }
            String tuned = tuning(id);
            if (tuned != null) {
                try {
                    boolean relative = tuned.startsWith("+") || tuned.startsWith("-");
                    double amount = Double.parseDouble(tuned);
                    value = relative ? value + amount : amount;
                    note += ", gun_ratings " + tuned;
                } catch (NumberFormatException ignored) {
                    // Not a number: the automatic rating stays.
                }
            }
            value = Math.max(0, value);
            result.put(id, new Rating(value, false, 0, String.format(Locale.ROOT, "%.0f (%s)", value, note)));
        }
        return result;
    }

    /** The gun_ratings value for a gun ("namespace:gun:value"), or null. */
    private static String tuning(ResourceLocation id) {
        String prefix = id + ":";
        String found = null;
        for (String entry : Config.FW_ADAPTIVE_GUN_RATINGS.get()) {
            if (entry.startsWith(prefix)) found = entry.substring(prefix.length()).trim();
        }
        return found;
    }
}
