// Stand-in for Forge net.minecraftforge.eventbus.api.Event (only what platform/ForgeEvents.java names).
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
