// Stand-in for Minecraft 1.21.1 net.minecraft.client.multiplayer.MultiPlayerGameMode (only what the mod calls), plain but working.
package net.minecraft.client.multiplayer;

import standin.ClientBoot;

/** Sends the player's menu actions to the server (in-process: straight to the server-side menu). */
public class MultiPlayerGameMode {
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ClientBoot.clickMenuButton(containerId, buttonId);
    }
}
