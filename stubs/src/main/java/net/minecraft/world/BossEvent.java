// Stand-in for Minecraft 1.21.1 net.minecraft.world.BossEvent (only what the mod calls), plain but working.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

import java.util.UUID;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1f;
    protected boolean darkenScreen;

    /**
     * Ignores the id, color and overlay, which Minecraft keeps and exposes.
     */
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; }

    public void setProgress(float progress) { this.progress = Math.max(0f, Math.min(1f, progress)); }
    public BossEvent setDarkenScreen(boolean darken) { darkenScreen = darken; return this; }

    public enum BossBarColor { RED, YELLOW }

    public enum BossBarOverlay { PROGRESS, NOTCHED_10 }
}
