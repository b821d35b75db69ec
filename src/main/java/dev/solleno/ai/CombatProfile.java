/*
 * Builds the movement and aiming ranges a mob uses with a gun. forGun turns an item stack into the
 * gun's common index, and forIndex picks a config profile and then reshapes its distances from the
 * gun's bullet data. Profiles are chosen in this order: a per-gun override rule, then the gun's
 * lowercased type, then the configured fallback name, then the rifle profile. The closing clamps
 * keep retreat no larger than preferred, and preferred no larger than maxRange.
 */
package dev.solleno.ai;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.Config;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Movement and aiming ranges derived from a gun's TACZ data, using {@link Config}'s profiles. */
public record CombatProfile(String name, double maxRange, double preferredDistance, double retreatDistance,
        double moveSpeed, double explosionRadius, boolean overridden, double spreadDegrees) {

    /**
     * Hard-coded result for stacks that are not guns or have no common index; these values are not
     * read from config.
     */
    private static final CombatProfile DEFAULT = new CombatProfile("rifle", 32, 20, 8, 0.8, 0, false, 2.0);

    public boolean isExplosive() {
        return explosionRadius > 0;
    }

    /** Closest distance at which an explosive gun should be fired, keeping the shooter outside the blast. */
    public double minSafeShootingDistance() {
        // Example: a blast radius of 3 gives a minimum shooting distance of 5.
        return isExplosive() ? explosionRadius + 2.0 : 0.0;
    }

    public static CombatProfile forGun(ItemStack gunStack) {
        IGun gun = IGun.getIGunOrNull(gunStack);
        if (gun == null) {
            return DEFAULT;
        }
        Optional<CommonGunIndex> index = TimelessAPI.getCommonGunIndex(gun.getGunId(gunStack));
        return index.isEmpty() ? DEFAULT : forIndex(gun.getGunId(gunStack), index.get());
    }

    public static CombatProfile forIndex(ResourceLocation gunId, CommonGunIndex index) {
        String type = index.getType() == null ? "" : index.getType().toLowerCase(Locale.ROOT);
        Config.ProfileConfig profile = profileOverride(gunId);
        boolean overridden = profile != null;
        if (profile == null) {
            profile = profileForType(type);
        }

        double maxRange = profile.maxRange.get();
        double preferred = profile.preferredDistance.get();
        double retreat = profile.retreatDistance.get();
        double speed = profile.moveSpeed.get();
        double bulletSpread = profile.spreadDegrees.get();
        String name = profile.name;
        double radius = 0;

        GunData data = index.getGunData();
        BulletData bullet = data == null ? null : data.getBulletData();
        if (bullet != null) {
            // Bullet reach is speed times lifetime. Example: speed 5 and lifetime 2 give 10. If 10
            // is below the melee threshold, the gun becomes "melee" with maxRange 10, preferred 6
            // and retreat 0. Otherwise maxRange is capped at 9.
            double bulletRange = bullet.getSpeed() * bullet.getLifeSecond();
            if (bulletRange > 0 && bulletRange < Config.MELEE_BULLET_RANGE.get()) {
                name = "melee";
                maxRange = Math.max(2.0, bulletRange);
                preferred = Math.max(1.0, bulletRange * 0.6);
                retreat = 0;
            } else if (bulletRange > 0) {
                maxRange = Math.min(maxRange, bulletRange * 0.9);
            }

            ExplosionData explosion = bullet.getExplosionData();
            if (explosion != null && explosion.isExplode()) {
                radius = explosion.getRadius();
                // Example: radius 3 pushes retreat to at least 8 and preferred to at least 10,
                // even past maxRange, until the clamp below.
                retreat = Math.max(retreat, radius * 2.0 + 2.0);
                preferred = Math.max(preferred, retreat + 2.0);
            }
        }

        // Preferred is clamped first so that retreat is then clamped against the final preferred
        // value.
        preferred = Math.min(preferred, maxRange);
        retreat = Math.min(retreat, preferred);
        return new CombatProfile(name, maxRange, preferred, retreat, speed, radius, overridden, bulletSpread);
    }

    private static Config.ProfileConfig profileOverride(ResourceLocation gunId) {
        for (String rule : Config.PROFILE_GUN_OVERRIDES.get()) {
            // Splits on the last '=', so a pattern may itself contain '='. A rule with no '=' or
            // with nothing before it is skipped. Rules are tried in list order. A matching rule
            // that names an unknown profile falls through to the next rule.
            int eq = rule.lastIndexOf('=');
            if (eq <= 0) {
                continue;
            }
            String pattern = rule.substring(0, eq).trim();
            String profileName = rule.substring(eq + 1).trim();
            if (Config.matchesAny(gunId, List.of(pattern))) {
                for (Config.ProfileConfig profile : Config.PROFILES) {
                    if (profile.name.equals(profileName)) {
                        return profile;
                    }
                }
            }
        }
        return null;
    }

    private static Config.ProfileConfig profileForType(String type) {
        for (Config.ProfileConfig profile : Config.PROFILES) {
            for (String entry : profile.types.get()) {
                // The first profile in PROFILES order that lists this type wins.
                if (entry.toLowerCase(Locale.ROOT).equals(type)) {
                    return profile;
                }
            }
        }
        String fallback = Config.PROFILE_FALLBACK.get();
        for (Config.ProfileConfig profile : Config.PROFILES) {
            if (profile.name.equals(fallback)) {
                return profile;
            }
        }
        // Last resort when the fallback name matches no profile.
        return Config.PROFILE_RIFLE;
    }
}
