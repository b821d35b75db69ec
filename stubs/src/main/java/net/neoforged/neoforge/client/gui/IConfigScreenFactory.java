// Stand-in for NeoForge 21.1 net.neoforged.neoforge.client.gui.IConfigScreenFactory (only what the mod calls).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.IExtensionPoint;
import net.neoforged.fml.ModContainer;

/** Extension point: builds a mod's config screen, opened from the mod list. */
public interface IConfigScreenFactory extends IExtensionPoint {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
