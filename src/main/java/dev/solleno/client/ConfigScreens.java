/*
 * Returns NeoForge's built-in configuration screen for a mod container, with back as the screen to
 * return to; available always answers true.
 */
package dev.solleno.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * Opens the NeoForge config screen straight.
 */
public final class ConfigScreens {

    private ConfigScreens() {}

    public static boolean available() {
        return true;
    }

    public static Screen create(ModContainer container, Screen back) {
        return new ConfigurationScreen(container, back);
    }
}
