/*
 * Bootstraps the mod when the loader constructs it. The constructor first moves a legacy config
 * file and runs ConfigMigration on the new path, then registers the common config spec, so
 * migration always comes before loading. It then registers content, capability and network
 * listeners on the mod bus and hands the handler classes to the game event bus. MODID, LOGGER and
 * EQUIPPED_TAG are shared constants; ResupplyHandler, for example, reads EQUIPPED_TAG to decide
 * which mobs it resupplies.
 */
package dev.solleno;

import com.mojang.logging.LogUtils;

import dev.solleno.combat.EndermanHandler;
import dev.solleno.combat.SuppressionHandler;
import dev.solleno.diplomacy.DiplomacyHandler;
import dev.solleno.diplomacy.Fixer;
import dev.solleno.diplomacy.ReputationCommand;
import dev.solleno.factions.Breach;
import dev.solleno.factions.CaravanCommand;
import dev.solleno.factions.CaravanManager;
import dev.solleno.factions.FactionHandler;
import dev.solleno.factions.FactionWarsNotice;
import dev.solleno.factions.WarCommand;
import dev.solleno.factions.WorldRestore;
import dev.solleno.factions.events.EventCommand;
import dev.solleno.factions.events.NaturalEvents;
import dev.solleno.guard.GuardHuntHandler;
import dev.solleno.guard.GuardVillagersNotice;
import dev.solleno.guard.ModEntities;
import dev.solleno.guard.VillageGuards;
import dev.solleno.item.GuideBook;
import dev.solleno.item.ModItems;
import dev.solleno.mercenary.MercCommand;
import dev.solleno.mercenary.MercMenus;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.network.ModNetwork;
import dev.solleno.platform.Net;
import dev.solleno.pouch.ModAttachments;
import dev.solleno.pouch.ModCapabilities;
import dev.solleno.pouch.PouchHandler;
import dev.solleno.station.Stations;
import dev.solleno.teams.TeamCommand;
import dev.solleno.teams.TeamProtection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(SolleNo.MODID)
public class SolleNo {

    /**
     * MODID also names the config folder and prefixes EQUIPPED_TAG. Changing it moves the config
     * and changes the persistent-data key, so mobs tagged under the old key would read as
     * unequipped.
     */
    public static final String MODID = "solleno";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Persistent-data flag marking a mob this mod has equipped with a gun. */
    public static final String EQUIPPED_TAG = MODID + ":equipped";

    /** The config lives in its own folder under config/. */
    public static final String CONFIG_FILE = "solleno/common.toml";

    /** This mod's config folder under config/. */
    public static Path configFolder() {
        // Resolves to config/solleno, the same folder CONFIG_FILE points into.
        return FMLPaths.CONFIGDIR.get().resolve(MODID);
    }

    /** Moves an old config ({@code solleno-common.toml}) to the new location. */
    private static void migrateOldConfig() {
        // The legacy location is a flat file directly in config/, not inside the mod folder.
        Path oldFile = FMLPaths.CONFIGDIR.get()
                .resolve("solleno-common.toml");
        Path newFile = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);
        // The move runs only when the old file exists and the new one does not, so an existing
        // config/solleno/common.toml is never overwritten. Once the move succeeds the old file is
        // gone, so later startups skip the move.
        if (!Files.exists(oldFile) || Files.exists(newFile)) return;
        try {
            // Files.move does not create missing parent folders, so the solleno folder is
            // created first.
            Files.createDirectories(newFile.getParent());
            Files.move(oldFile, newFile);
            LOGGER.info("Moved config from {} to {}", oldFile, newFile);
        } catch (IOException e) {
            // Worst case: the config regenerates with defaults.
            LOGGER.warn("Could not move old config {} to {}, using defaults", oldFile, newFile, e);
        }
    }

    public SolleNo(IEventBus modEventBus, ModContainer modContainer) {
        // Moves an old config into solleno/ and migrates it, before the config loads.
        migrateOldConfig();
        // This runs after migrateOldConfig, so it sees the relocated file. It receives the same
        // path that registerConfig uses below.
        ConfigMigration.run(
                FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE));
        // CONFIG_FILE is relative to config/, so the spec lands at config/solleno/common.toml.
        // Until the loader loads it, Config.SPEC.isLoaded() is false, which is why the tick and
        // spawn handlers check it before reading any option.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC, CONFIG_FILE);

        // Register mod content.
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModItems.register(modEventBus);
        MercMenus.register(modEventBus);
        // HIGHEST priority makes this listener run before normal-priority listeners of the same
        // event on the mod bus.
        modEventBus.addListener(EventPriority.HIGHEST, ModCapabilities::register);
        ModNetwork.init();
        modEventBus.addListener(Net::register);
        ModEntities.register(modEventBus);

        // Register global event handlers (referenced via @SubscribeEvent).
        NeoForge.EVENT_BUS.register(GuardHuntHandler.class);
        NeoForge.EVENT_BUS.register(VillageGuards.class);
        NeoForge.EVENT_BUS.register(ModNetwork.class);
        // SpawnHandler works in two steps: finalize-spawn only flags configured mobs, and the
        // equip happens later when the flagged mob joins a server level.
        NeoForge.EVENT_BUS.register(SpawnHandler.class);
        NeoForge.EVENT_BUS.register(StackSizeGuard.class);
        NeoForge.EVENT_BUS.register(GuardDrops.class);
        NeoForge.EVENT_BUS.register(NaturalEvents.class);
        NeoForge.EVENT_BUS.register(EventCommand.class);
        NeoForge.EVENT_BUS.register(Breach.class);
        NeoForge.EVENT_BUS.register(ExtraMobAiHandler.class);
        // This handler runs on every mob's post-tick. It cheaply returns early until the staggered
        // interval, eligibility and location checks all pass.
        NeoForge.EVENT_BUS.register(ResupplyHandler.class);
        NeoForge.EVENT_BUS.register(PouchHandler.class);
        NeoForge.EVENT_BUS.register(DiplomacyHandler.class);
        NeoForge.EVENT_BUS.register(SuppressionHandler.class);
        NeoForge.EVENT_BUS.register(EndermanHandler.class);
        NeoForge.EVENT_BUS.register(DebugCommand.class);
        NeoForge.EVENT_BUS.register(EntityListHandler.class);
        NeoForge.EVENT_BUS.register(GunListHandler.class);
        NeoForge.EVENT_BUS.register(Stations.class);
        NeoForge.EVENT_BUS.register(FactionHandler.class);
        NeoForge.EVENT_BUS.register(WorldRestore.class);
        NeoForge.EVENT_BUS.register(CaravanManager.class);
        NeoForge.EVENT_BUS.register(CaravanCommand.class);
        NeoForge.EVENT_BUS.register(WarCommand.class);
        NeoForge.EVENT_BUS.register(ReputationCommand.class);
        NeoForge.EVENT_BUS.register(Fixer.class);
        NeoForge.EVENT_BUS.register(Mercenaries.class);
        NeoForge.EVENT_BUS.register(MercCommand.class);
        NeoForge.EVENT_BUS.register(TeamCommand.class);
        NeoForge.EVENT_BUS.register(TeamProtection.class);
        NeoForge.EVENT_BUS.register(GuideBook.class);
        NeoForge.EVENT_BUS.register(FactionWarsNotice.class);
        NeoForge.EVENT_BUS.register(GuardVillagersNotice.class);
        // Runs the Faction Wars config migration as enqueued work during common setup.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(FactionWarsNotice::migrateConfig));
    }
}
