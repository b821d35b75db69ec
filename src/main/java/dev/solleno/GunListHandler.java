/*
 * Rebuilds guns.txt in the config folder on server start and after the sync that follows /reload,
 * invalidating gun ratings first. Guns are grouped by namespace. Each pack gets a header with
 * counts, a wildcard line, and one padded line per gun with a summary from describe. Both the
 * allowed count and each gun's status go through GunEquipper.exclusionReason, so the file reflects
 * the same filters as the spawn handout under the current config. Write failures are logged rather
 * than thrown.
 */
package dev.solleno;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.FeedType;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import dev.solleno.ai.CombatProfile;
import dev.solleno.factions.GunRatings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Writes guns.txt, a list of all loaded TaCZ guns grouped by pack.
 */
public final class GunListHandler {
    
    public static final String FILE_NAME = "guns.txt";

    private GunListHandler() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        writeFile();
    }

    // A sync without a player is the one sent to everyone after /reload.
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) {
            writeFile();
        }
    }

    public static void writeFile() {
        // This runs before the loop, so every GunRatings.rating lookup made from describe comes
        // after the invalidation.
        GunRatings.invalidate(); // ratings are rebuilt together with the file

        // The TreeMap keeps namespaces sorted, so pack sections come out in alphabetical order,
        // for example "eos" before "tacz".
        Map<String, List<Map.Entry<ResourceLocation, CommonGunIndex>>> byPack = new TreeMap<>();
        for (Map.Entry<ResourceLocation, CommonGunIndex> entry : TimelessAPI.getAllCommonGunIndex()) {
            // Entries with a null id or index are left out, as they are from the spawn candidates.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            byPack.computeIfAbsent(entry.getKey().getNamespace(), k -> new ArrayList<>()).add(entry);
        }

        List<String> lines = new ArrayList<>();
        lines.add("# TaCZ Armed Mobs - every loaded gun, generated on server start and after /reload.");
        lines.add("#");
        lines.add("# Lines can be copied straight into whitelist or blacklist in common.toml:");
        lines.add("#   blacklist = [");
        lines.add("#       \"destiny:sword/*\",");
        lines.add("#       \"create_armorer:special_melee_wrench\",");
        lines.add("#   ]");
        lines.add("# For gun_overrides add the profile: \"eos:eos_riku_t2=rifle\"");
        lines.add("#");
        lines.add("# Format: type -> combat profile, special traits, allowed / excluded (reason), gear score rating");
        lines.add("# rating = points this gun gives in the gear score ([faction_wars.rules.adaptive.ranged_ratings]).");
        lines.add("#   Change it with gun_ratings, e.g. \"tacz:ak47:30\" (fixed) or \"tacz:ak47:+5\" (on top).");
        lines.add("# allowed  = can be handed out to mobs on spawn");
        lines.add("# excluded = never handed out, the reason tells you which setting to change");
        lines.add("");

        for (Map.Entry<String, List<Map.Entry<ResourceLocation, CommonGunIndex>>> pack : byPack.entrySet()) {
            List<Map.Entry<ResourceLocation, CommonGunIndex>> guns = pack.getValue();
            // Guns are sorted in place by path within their pack, which is enough because all
            // share one namespace.
            guns.sort((a, b) -> a.getKey().getPath().compareTo(b.getKey().getPath()));
            // For example, a pack of 12 guns with 3 blacklisted gives the header "(12 guns, 9
            // allowed)".
            long allowed = guns.stream()
                    .filter(g -> GunEquipper.exclusionReason(g.getKey(), g.getValue()) == null)
                    .count();

            lines.add("# ===== " + pack.getKey() + " (" + guns.size() + " guns, " + allowed + " allowed) =====");
            // %-48s pads the quoted entry to 48 characters so the "#" notes line up. "\"tacz:*\","
            // is 9 characters, so 39 spaces follow. Longer ids push the note further right.
            lines.add(String.format("%-48s # whole pack", "\"" + pack.getKey() + ":*\","));
            for (Map.Entry<ResourceLocation, CommonGunIndex> gun : guns) {
                lines.add(String.format("%-48s # %s", "\"" + gun.getKey() + "\",", describe(gun.getKey(), gun.getValue())));
            }
            lines.add("");
        }

        Path file = SolleNo.configFolder().resolve(FILE_NAME);
        try {
            // The config folder is created if needed. Files.write then creates or truncates
            // guns.txt, so each run replaces the whole file.
            Files.createDirectories(file.getParent());
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Failing to write only logs a warning, so server start and reload carry on.
            SolleNo.LOGGER.warn("Could not write {}", file, e);
        }
    }

    private static String describe(ResourceLocation id, CommonGunIndex index) {
        // A missing type shows as "?" here, while exclusionReason compares it as an empty string.
        String type = index.getType() == null ? "?" : index.getType().toLowerCase(Locale.ROOT);
        StringBuilder text = new StringBuilder(type).append(" -> ");

        // The profile per gun, so configured overrides show up.
        CombatProfile profile = CombatProfile.forIndex(id, index);
        text.append(profile.name());
        if (profile.overridden()) {
            text.append(" (override)");
        }
        if (profile.isExplosive()) {
            text.append(", explosive");
        }

        GunData data = index.getGunData();
        if (data != null && data.getReloadData() != null) {
            FeedType feed = data.getReloadData().getType();
            // An inventory-fed gun with the AI enabled gets both ", fires from inventory" and ",
            // excluded (fires from inventory, works when given to a guard by hand)".
            if (feed == FeedType.INVENTORY) {
                text.append(", fires from inventory");
            } else if (feed == FeedType.FUEL) {
                text.append(", uses fuel");
            }
        }

        String reason = GunEquipper.exclusionReason(id, index);
        text.append(reason == null ? ", allowed" : ", excluded (" + reason + ")");

        // The gun's value in the gear score.
        GunRatings.Rating rating = GunRatings.rating(id);
        // Guns rated as melee get a different wording from guns that give points.
        text.append(rating.melee()
                ? ", rating: counts as melee, " + rating.reason()
                : ", rating " + rating.reason());
        return text.toString();
    }
}
