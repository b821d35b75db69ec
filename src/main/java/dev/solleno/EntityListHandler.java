package dev.solleno;

import dev.solleno.compat.GuardVillagers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Vex;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Keeps {@code config/solleno/entities.txt} up to date: a list of every
 * mob in the game, regenerated on server start.
 *
 * <p>The file's lines can be copied/pasted into
 * {@code [extra_mobs] entities} in {@code common.toml}.
 */
public final class EntityListHandler {
    /**
     * Written into the mod's config folder.
     */
    public static final String FILE_NAME = "entities.txt";

    /** How much of the gun AI a mob can use. */
    public enum Support {
        AI,
        EQUIP_ONLY
    }

    /**
     * Empty until the first server start, so until then `support` returns null for every id and no
     * mobs are suggested.
     */
    private static final Map<ResourceLocation, Support> MOBS = new ConcurrentHashMap<>();

    private EntityListHandler() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Classification runs before writing, because the file lists only what the map holds.
        classifyAll(event.getServer().overworld());
        writeFile();
    }

    /** {@code null} for non-mobs and guards. */
    public static Support support(ResourceLocation id) {
        // Also null for ids not registered at the last classification, or before any has run.
        return MOBS.get(id);
    }

    public static Set<ResourceLocation> knownMobs() {
        // This is a live view of the map's keys, so it changes when the map is rebuilt.
        return MOBS.keySet();
    }

    private static void classifyAll(ServerLevel level) {
        // Cleared first so types from an earlier classification don't linger.
        MOBS.clear();
        // Iterates the live registry instead of a hardcoded table, so entities
        // added by mods are picked up automatically.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // Players are never classified.
            if (type == EntityType.PLAYER) {
                continue;
            }
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            try {
                // Instances are only created for inspection and are never added to the level. A
                // null or non-Mob result is skipped by the check below.
                Entity entity = type.create(level);
                // Guards are configured in [guards], not here.
                if (GuardVillagers.isGuard(entity) || !(entity instanceof Mob mob)) {
                    continue;
                }
                MOBS.put(id, canUseAi(mob) ? Support.AI : Support.EQUIP_ONLY);
            } catch (Throwable t) {
                // A broken third-party entity shouldn't take out the whole file.
                SolleNo.LOGGER.debug("Could not inspect entity type {}", id, t);
            }
        }
    }

    /**
     * Whether the mob can use the gun AI: it has to be a pathfinding mob that
     * walks on the ground through {@link GroundPathNavigation}, and not a flying,
     * water, vex, shulker or no-gravity mob.
     */
    private static boolean canUseAi(Mob mob) {
        // Ground path navigation is required first. Flying, water, vex, shulker and no-gravity
        // mobs are then excluded even when they pass that check.
        if (!(mob instanceof PathfinderMob) || !(mob.getNavigation() instanceof GroundPathNavigation)) {
            return false;
        }
        return !(mob instanceof FlyingAnimal)
                && !(mob instanceof WaterAnimal)
                && !(mob instanceof Vex)
                && !(mob instanceof Shulker)
                && !mob.isNoGravity();
    }

    public static void writeFile() {
        // A TreeMap keeps namespace sections in alphabetical order, and paths are sorted inside
        // each section.
        Map<String, List<ResourceLocation>> byMod = new TreeMap<>();
        for (ResourceLocation id : MOBS.keySet()) {
            byMod.computeIfAbsent(id.getNamespace(), k -> new ArrayList<>()).add(id);
        }
        // The "active" marker needs an exact string match with the config entry.
        List<? extends String> active = Config.EXTRA_ENTITIES.get();

        List<String> lines = new ArrayList<>();
        lines.add("# TaCZ Armed Mobs - every mob in this game, generated on server start.");
        lines.add("#");
        lines.add("# Lines can be copied straight into [extra_mobs] entities in common.toml:");
        lines.add("#   entities = [");
        lines.add("#       \"minecraft:zombie\",              # AI");
        lines.add("#       \"minecraft:skeleton\",            # AI");
        lines.add("#   ]");
        lines.add("# Or use /solleno extra add <mob> in-game (ops only).");
        lines.add("#");
        lines.add("# AI          walks on the ground and can use this mod's gun AI");
        lines.add("# EQUIP ONLY  gets a gun but can't use the AI (flying, swimming, ...)");
        lines.add("# active      currently listed in [extra_mobs] entities");
        lines.add("#");
        lines.add("# Note: whether a mob visibly holds the gun depends on its model. Animals usually don't.");
        lines.add("");

        for (Map.Entry<String, List<ResourceLocation>> mod : byMod.entrySet()) {
            lines.add("# ===== " + mod.getKey() + " (" + mod.getValue().size() + ") =====");
            mod.getValue().sort((a, b) -> a.getPath().compareTo(b.getPath()));
            for (ResourceLocation id : mod.getValue()) {
                String entry = "\"" + id + "\",";
                // Every map value is AI or EQUIP_ONLY, so anything other than AI is written as
                // EQUIP ONLY.
                String marker = MOBS.get(id) == Support.AI ? "AI" : "EQUIP ONLY";
                String state = active.contains(id.toString()) ? ", active" : "";
                // Pads the quoted entry to 48 characters so the comments line up. Longer ids just
                // push the marker to the right.
                lines.add(String.format("%-48s # %s%s", entry, marker, state));
            }
            lines.add("");
        }

        Path file = SolleNo.configFolder().resolve(FILE_NAME);
        try {
            Files.createDirectories(file.getParent());
            // Rewrites the whole file. An I/O failure is logged and never thrown to the caller.
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            SolleNo.LOGGER.warn("Could not write {}", file, e);
        }
    }
}
