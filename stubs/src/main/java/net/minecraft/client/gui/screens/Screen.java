// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screens.Screen (only what the mod calls), plain but working.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** A full-window GUI: widgets added in init(), painted over the background, ESC closes it. */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by Minecraft.setScreen: sets the size and builds the widgets (ScreenEvent.Init.Pre/Post around it). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this)).isCanceled()) return;
        rebuildWidgets();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused((GuiEventListener) null);
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(renderables)) r.render(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft != null && minecraft.level != null) {
            renderTransparentBackground(graphics);
        } else {
            // A flat colour fills the screen when no level is loaded, where Minecraft draws the
            // panorama, a blur and the menu background.
            graphics.fill(0, 0, width, height, 0xFF202028);
        }
    }

    public void renderTransparentBackground(GuiGraphics graphics) {
        // A flat fill, where Minecraft draws a vertical gradient from this colour down to a
        // slightly more opaque one.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public void tick() {
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        if (key == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Shift is ignored and every child counts in list order, where Minecraft's Tab moves
        // backwards with Shift held and skips widgets that cannot take focus.
        if (key == 258) {
            // Tab moves the focus to the next widget that takes input.
            List<? extends GuiEventListener> list = children();
            if (list.isEmpty()) return false;
            int i = list.indexOf(getFocused());
            setFocused(list.get((i + 1) % list.size()));
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }
}
