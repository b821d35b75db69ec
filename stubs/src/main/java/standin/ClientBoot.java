// Stand-in launcher part: the client side of the stand-in game (H5). Not part of Minecraft/NeoForge.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Client start-up and the client's link to the in-process server: the client mod-bus events
 * (what they register is kept here), the title screen, menus opened by the server, menu button
 * clicks, and one client tick per server tick (screen ticks, menu contents copied to the client).
 */
public final class ClientBoot {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERER_PROVIDERS = new HashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new HashMap<>();
    private static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> MENU_SCREENS = new HashMap<>();
    private static final List<PreparableReloadListener> RELOAD_LISTENERS = new ArrayList<>();
    private static final List<net.neoforged.fml.ModContainer> CONTAINERS = new ArrayList<>();
    private static ServerPlayer player;
    /** The menu open on the client (a copy of the player's server-side menu with the same id). */
    private static AbstractContainerMenu clientMenu;

    private ClientBoot() {}

    /** Called by ModLoader for each mod's bus when a client runs, after the common loading events. */
    public static void load(IEventBus modBus) {
        modBus.post(new EntityRenderersEvent.RegisterRenderers(RENDERER_PROVIDERS));
        modBus.post(new RegisterMenuScreensEvent(MENU_SCREENS));
        int known = RELOAD_LISTENERS.size();
        modBus.post(new RegisterClientReloadListenersEvent(RELOAD_LISTENERS));
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        // The first resource load runs the listeners this mod registered.
        for (PreparableReloadListener listener : List.copyOf(RELOAD_LISTENERS.subList(known, RELOAD_LISTENERS.size()))) {
            listener.onResourceManagerReload(ResourceManager.EMPTY);
        }
    }

    /** F3+T: runs every client reload listener again. */
    public static void reloadResources() {
        for (PreparableReloadListener listener : List.copyOf(RELOAD_LISTENERS)) listener.onResourceManagerReload(ResourceManager.EMPTY);
    }

    /** Lets the title screen reach the mods' config screens. */
    public static void addContainer(net.neoforged.fml.ModContainer container) {
        CONTAINERS.add(container);
    }

    /** Called by Game after the local player logged in: the client joins its level and shows the title screen. */
    public static void start() {
        System.setProperty("java.awt.headless", "true");
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        player = server.getPlayerList().getPlayers().get(0);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(player.level());
        mc.gameMode = new MultiPlayerGameMode();
        ServerPlayer.menuOpener = (p, type, id, title, buf) -> {
            if (p == player) openMenu(type, id, title, buf);
        };
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> tick());
        mc.setScreen(new TitleScreen());
    }

    public static ServerPlayer player() {
        return player;
    }

    /** The config screen of the first mod that offers one, opened from the title screen. */
    public static Screen configScreen(Screen parent) {
        for (net.neoforged.fml.ModContainer c : CONTAINERS) {
            var factory = c.getCustomExtension(IConfigScreenFactory.class);
            if (factory.isPresent()) return factory.get().createScreen(c, parent);
        }
        return null;
    }

    /**
     * The server opened a menu for the local player: build the client copy from its type and the
     * extra data, and open the screen registered for the type (a plain container screen if none).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openMenu(MenuType<?> type, int containerId, Component title, FriendlyByteBuf buf) {
        RegistryFriendlyByteBuf data = buf instanceof RegistryFriendlyByteBuf r ? r
                : new RegistryFriendlyByteBuf(buf, player.server.registryAccess());
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), data);
        MenuScreens.ScreenConstructor factory = MENU_SCREENS.get(type);
        Screen screen = factory != null ? factory.create(menu, player.getInventory(), title)
                : new AbstractContainerScreen<>(menu, player.getInventory(), title) {
                    @Override
                    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
                        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
                        for (Slot s : menu.slots) {
                            g.fill(leftPos + s.x - 1, topPos + s.y - 1, leftPos + s.x + 17, topPos + s.y + 17, 0xFF373737);
                            g.fill(leftPos + s.x, topPos + s.y, leftPos + s.x + 16, topPos + s.y + 16, 0xFF8B8B8B);
                        }
                    }
                };
        clientMenu = menu;
        sync();
        Minecraft.getInstance().setScreen(screen);
    }

    /** A menu button click reaches the server-side menu (MultiPlayerGameMode). */
    public static void clickMenuButton(int containerId, int buttonId) {
        AbstractContainerMenu server = player.containerMenu;
        if (server.containerId == containerId && server.clickMenuButton(player, buttonId)) {
            server.broadcastChanges();
        }
        sync();
    }

    /** A slot click on the given (client) menu reaches the server-side menu. */
    public static void clickSlot(AbstractContainerMenu menu, int slot, int button, net.minecraft.world.inventory.ClickType type) {
        AbstractContainerMenu server = player.containerMenu;
        if (server.containerId == menu.containerId && slot >= 0 && slot < server.slots.size()) {
            server.clicked(slot, button, type, player);
            server.broadcastChanges();
        }
        sync();
    }

    /** The client closed its container screen: the server menu closes too. */
    public static void closeContainer(AbstractContainerMenu menu) {
        if (menu == clientMenu) clientMenu = null;
        if (player != null && player.containerMenu.containerId == menu.containerId && menu.containerId != 0) player.closeContainer();
    }

    /** One client tick: follow the server menu (closed or changed), then tick the screen. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof AbstractContainerScreen<?> s && s.getMenu() == clientMenu && clientMenu != null
                && clientMenu.containerId != 0 && player.containerMenu.containerId != clientMenu.containerId) {
            clientMenu = null;
            mc.setScreen(null);
        }
        sync();
        if (mc.screen != null) mc.screen.tick();
    }

    /** Copies slot items and data values of the server menu into the client menu (what the game syncs by packets). */
    static void sync() {
        AbstractContainerMenu server = player == null ? null : player.containerMenu;
        if (clientMenu == null || server == null || server.containerId != clientMenu.containerId) return;
        for (int i = 0; i < Math.min(server.slots.size(), clientMenu.slots.size()); i++) {
            Slot from = server.slots.get(i), to = clientMenu.slots.get(i);
            if (from.container != to.container) to.set(from.getItem().copy());
        }
        clientMenu.copyDataFrom(server);
        clientMenu.setCarried(server.getCarried().copy());
    }

    /** Renders the entities within 32 blocks of the player, seen in the client level, with their registered renderers; one line per draw. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> renderWorld() {
        List<String> lines = new ArrayList<>();
        Entity.clientView = Minecraft.getInstance().level;
        try {
            for (Entity e : player.level().getEntities(player, player.getBoundingBox().inflate(32), x -> true)) {
                EntityRendererProvider provider = RENDERER_PROVIDERS.get(e.getType());
                if (provider == null) continue;
                EntityRenderer renderer = RENDERERS.computeIfAbsent(e.getType(), t -> provider.create(new EntityRendererProvider.Context()));
                String who = e.getName().getString() + " #" + e.getId() + ": ";
                MultiBufferSource buffers = what -> lines.add(who + what);
                renderer.render(e, e.getYRot(), 0f, new PoseStack(), buffers, 0xF000F0);
            }
        } finally {
            Entity.clientView = null;
        }
        return lines;
    }
}
