/*
 * Main-menu notice that Faction Wars is on, offering to keep it, switch it off in the common
 * config, or open the config screen. Every exit marks ClientConfig's faction_wars_shown flag so
 * the notice does not return.
 */
package dev.solleno.client;

import dev.solleno.Config;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

/**
 * Shown once in the main menu. It reports that Faction Wars is switched on
 * and offers to switch it off.
 */
public class FactionWarsNoticeScreen extends Screen {

    private static final Component TEXT = Component.literal(
            "Faction Wars is now switched on.\n\n"
            + "Factions fight each other, and battles, hunts, ambushes and "
            + "caravans happen around players. Reputation and mercenaries "
            + "come with it. Sieges on your base stay off.\n\n"
            + "Don't want it? Turn it off here, or later under Mods > TaCZ "
            + "Armed Mobs > Config > faction_wars > enabled.\n\n")
            .append(Component.literal(
                    "This changes your singleplayer worlds. On a server, "
                    + "the server's config decides.").withStyle(ChatFormatting.GRAY));

    private final Screen parent;
    private final ModContainer container;
    /**
     * Rebuilt in init, so wrapping follows the current screen width.
     */
    private MultiLineLabel message = MultiLineLabel.EMPTY;

    public FactionWarsNoticeScreen(Screen parent, ModContainer container) {
        super(Component.literal("TaCZ Armed Mobs").withStyle(ChatFormatting.GOLD));
        this.parent = parent;
        this.container = container;
    }

    @Override
    protected void init() {
        // Wraps at most at 360 pixels, or 40 less than the screen: a 320-wide screen wraps at 280.
        message = MultiLineLabel.create(font, TEXT, Math.min(360, width - 40));
        int buttonWidth = 200;
        int x = (width - buttonWidth) / 2;
        int bottom = height - 72;
        // Buttons sit 12 pixels below the text but never below height - 72; three 20-high buttons
        // spaced 24 apart end 68 pixels under top, inside the screen.
        int top = Math.min(bottom, textTop() + message.getLineCount() * font.lineHeight + 12);

        addRenderableWidget(Button.builder(Component.literal("Keep it on"), b -> close())
                .bounds(x, top, buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Turn it off"), b -> {
            // Writes only when the common spec is loaded; otherwise the button just closes.
            if (Config.SPEC.isLoaded()) {
                Config.FW_ENABLED.set(false);
                Config.SPEC.save();
            }
            close();
        })
                .bounds(x, top + 24, buttonWidth, 20)
                .build());
        if (ConfigScreens.available()) {
            addRenderableWidget(Button.builder(Component.literal("Open settings"), b -> {
                // Marked directly because close would switch to parent; the config screen later
                // returns to parent, not to this notice.
                markShown();
                minecraft.setScreen(ConfigScreens.create(container, parent));
            })
                    .bounds(x, top + 48, buttonWidth, 20)
                    .build());
        }
    }

    private int textTop() {
        // About 90 pixels above the middle but never nearer than 30 to the top; height 400 → 110.
        return Math.max(30, height / 2 - 90);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, textTop() - 16, 0xFFFFFF);
        message.renderCentered(graphics, width / 2, textTop());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    @Override
    public void onClose() {
        close();
    }

    /** Every way out counts as "shown" — the notice shows up once, not after every menu return. */
    private void close() {
        markShown();
        minecraft.setScreen(parent);
    }

    private static void markShown() {
        // Skips when the spec is unloaded or the flag already set, so repeated exits save nothing.
        if (!ClientConfig.SPEC.isLoaded() || ClientConfig.FW_NOTICE_SHOWN.get()) return;
        ClientConfig.FW_NOTICE_SHOWN.set(true);
        ClientConfig.SPEC.save();
    }
}
