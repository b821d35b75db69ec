// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.components.events.ContainerEventHandler, plain but working.
package net.minecraft.client.gui.components.events;

import java.util.List;

/** Hands input to its children: clicks to the one under the mouse, keys to the focused one. */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    GuiEventListener getFocused();

    void setFocused(GuiEventListener focused);

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : List.copyOf(children())) {
            // Every child under the mouse is tried in turn until one takes the scroll, where
            // Minecraft asks only the first child found under the mouse.
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    @Override
    default boolean keyPressed(int key, int scan, int modifiers) {
        return getFocused() != null && getFocused().keyPressed(key, scan, modifiers);
    }

    @Override
    default boolean charTyped(char c, int modifiers) {
        return getFocused() != null && getFocused().charTyped(c, modifiers);
    }
}
