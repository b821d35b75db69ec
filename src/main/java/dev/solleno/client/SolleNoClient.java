/*
 * Wires up the client side of the mod when loaded on the client dist. On the mod bus it registers
 * screen factories for the two mercenary menus, the guard entity renderer and the skin reload
 * listener. It also registers the client config file and the default config screen. On the game
 * bus it subscribes the gear overlay class and a screen-opening listener that swaps the title
 * screen for one-time notice screens.
 */
package dev.solleno.client;

import dev.solleno.guard.ModEntities;
import dev.solleno.mercenary.MercMenus;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client-only wiring: menu screens, renderers, config screen, gear overlay and notice screens. */
@Mod(value = "solleno", dist = Dist.CLIENT)
public class SolleNoClient {
    public SolleNoClient(IEventBus modBus, ModContainer container) {
        // Ties each menu type to the screen the client opens for it.
        modBus.addListener((RegisterMenuScreensEvent e) -> {
            e.register(MercMenus.MERCENARY.get(),
                    (menu, inv, title) -> new MercenaryScreen(menu, inv, title));
            e.register(MercMenus.MERC_RECIPES.get(),
                    (menu, inv, title) -> new MercRecipesScreen(menu, inv, title));
        });
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) ->
                e.registerEntityRenderer(ModEntities.GUARD.get(), ArmedGuardRenderer::new));
        modBus.addListener((RegisterClientReloadListenersEvent e) ->
                e.registerReloadListener(GuardSkins.RELOAD));
        // Stored as solleno/client.toml; its values are read below through ClientConfig.SPEC.
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC,
                "solleno/client.toml");
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Registering the class subscribes its static event handlers.
        NeoForge.EVENT_BUS.register(GearScoreOverlay.class);
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Opening e) -> {
            // One-time notices on the title screen: Faction Wars first,
            // Guard Villagers coexistence after.
            Screen current = e.getNewScreen();
            // Acts only on the title screen, and only once the config is loaded, since its values
            // can't be read before then.
            if (!(current instanceof TitleScreen title) || !ClientConfig.SPEC.isLoaded()) {
                return;
            }
            // The Faction Wars notice takes priority; the Guard Villagers notice is considered
            // only once the first has been shown.
            if (!ClientConfig.FW_NOTICE_SHOWN.get()) {
                e.setNewScreen(new FactionWarsNoticeScreen(title, container));
            } else if (GuardVillagersNoticeScreen.shouldShow()) {
                e.setNewScreen(new GuardVillagersNoticeScreen(title, container));
            }
        });
    }
}
