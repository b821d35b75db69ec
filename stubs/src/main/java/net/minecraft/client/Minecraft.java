// Stand-in for Minecraft 1.21.1 net.minecraft.client.Minecraft (only what the mod calls), plain but working.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.texture.TextureManager;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client: one window of {@link #GUI_WIDTH} x {@link #GUI_HEIGHT} GUI pixels, the open screen,
 * the font, the level being played and the game mode that sends menu clicks to the server.
 */
public class Minecraft {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Screen screen;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    private final TextureManager textureManager = new TextureManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /**
     * Replaces the open screen. ScreenEvent.Opening may swap the new screen or cancel the change;
     * with no world, "no screen" means the title screen.
     */
    public void setScreen(Screen next) {
        if (next == null && level == null) next = new TitleScreen();
        Screen old = screen;
        if (next != null) {
            ScreenEvent.Opening event = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, next));
            if (event.isCanceled()) return;
            next = event.getNewScreen();
        }
        // The listeners may already have opened another screen themselves.
        if (screen != old) return;
        if (old != null && old != next) old.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Paints the open screen (and ScreenEvent.Render.Post listeners) with the mouse at the given point. */
    public GuiGraphics paint(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        // The world view behind the GUI is not drawn: sky over ground stands in for it.
        if (level != null) {
            graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT / 2, 0xFF78A7FF);
            graphics.fill(0, GUI_HEIGHT / 2, GUI_WIDTH, GUI_HEIGHT, 0xFF5D8C3A);
        }
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 0f);
            graphics.renderDeferredTooltip();
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, 0f));
        }
        return graphics;
    }
}
