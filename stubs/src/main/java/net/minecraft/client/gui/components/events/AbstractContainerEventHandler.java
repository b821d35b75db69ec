// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.components.events.AbstractContainerEventHandler, plain but working.
package net.minecraft.client.gui.components.events;

/**
 * No dragging state is kept here, unlike Minecraft's, which tracks one for mouse drags and
 * releases.
 */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;

    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
