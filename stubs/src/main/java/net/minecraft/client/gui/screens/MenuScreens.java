// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screens.MenuScreens (only the nested type the mod's calls name).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The screen factories live in standin.ClientBoot, filled by RegisterMenuScreensEvent. */
public class MenuScreens {
    /** Builds the screen for a menu the server opened; the bound on U is relaxed (see RegisterMenuScreensEvent). */
    public interface ScreenConstructor<T, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
