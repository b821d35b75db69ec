package dev.solleno.client;

import dev.solleno.network.FixerPayload;

import net.minecraft.client.Minecraft;

/** Opens the Fixer window. */
public final class FixerClient {

    private FixerClient() {}

    public static void open(FixerPayload data) {
        Minecraft mc = Minecraft.getInstance();
        // If the window for the same Fixer is already open, only update it.
        if (mc.screen instanceof FixerScreen existing && existing.entityId() == data.entityId()) {
            existing.update(data);
        } else {
            mc.setScreen(new FixerScreen(data));
        }
    }
}
