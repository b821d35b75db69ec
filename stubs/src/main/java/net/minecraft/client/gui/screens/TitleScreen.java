// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screens.TitleScreen, plain but working.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import standin.ClientBoot;

/** The main menu: "Singleplayer" enters the running world, "Mods config" opens each mod's config screen. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 100, y = height / 4 + 48;
        // Closes the screen straight into the running world, where Minecraft opens the world
        // selection list.
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), b -> minecraft.setScreen(null))
                .bounds(x, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Mods config"), b -> {
            Screen config = ClientBoot.configScreen(this);
            if (config != null) minecraft.setScreen(config);
        }).bounds(x, y + 24, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, "MINECRAFT", width / 2, 30, 0xFFFFFF);
        graphics.drawString(font, "Minecraft 1.21.1 (stand-in)", 2, height - 10, 0xFFFFFF);
    }

    /** The title screen hides the world behind it. */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF202028);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
