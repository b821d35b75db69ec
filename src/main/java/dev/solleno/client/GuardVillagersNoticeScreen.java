package dev.solleno.client;

import dev.solleno.Config;
import dev.solleno.compat.GuardVillagers;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

/**
 * Shown once in the main menu when Armed Guards and Guard Villagers both put guards into villages;
 * offers to keep both, keep one, or let Armed Guards only fill the gap. Laid out like
 * {@link FactionWarsNoticeScreen}.
 */
public class GuardVillagersNoticeScreen extends Screen {

    private final Screen parent;
    private final ModContainer container;
    private MultiLineLabel message = MultiLineLabel.EMPTY;

    public GuardVillagersNoticeScreen(Screen parent, ModContainer container) {
        super(Component.literal("TaCZ Armed Mobs").withStyle(ChatFormatting.GOLD));
        this.parent = parent;
        this.container = container;
    }

    /**
     * Not shown yet, and both mods staff villages: Guard Villagers with a readable count above 0,
     * Armed Guards with villages on and not just filling the gap.
     */
    public static boolean shouldShow() {
        if (!ClientConfig.SPEC.isLoaded() || ClientConfig.GV_NOTICE_SHOWN.get() || !GuardVillagers.INSTALLED) return false;
        if (!Config.SPEC.isLoaded() || !Config.ARMED_GUARD.villageEnabled.get()
                || Config.ARMED_GUARD.countVillagersGuards.get()) return false;
        return GuardVillagers.villageGuardCount() > 0;
    }

    @Override
    protected void init() {
        int count = GuardVillagers.villageGuardCount();
        Component text = Component.literal("Guard Villagers is installed too, and both mods put guards into villages: "
                        + "Guard Villagers spawns " + (count < 0 ? "its" : count) + " guards per village, and Armed Guards "
                        + "staff every village with a bell.\n\n"
                        + "Keep both, keep only one of them, or let Armed Guards only fill the gap (Guard Villagers' guards "
                        + "count towards their number). "
                        + "Later: Mods > TaCZ Armed Mobs > Config > armed_guard > village.\n\n")
                .append(Component.literal("This changes your singleplayer worlds. On a server, "
                        + "the server's config decides.").withStyle(ChatFormatting.GRAY));
        message = MultiLineLabel.create(font, text, Math.min(360, width - 40));
        int buttonWidth = 200;
        int x = (width - buttonWidth) / 2;
        int buttons = ConfigScreens.available() ? 5 : 4;
        // Like the Faction Wars notice: 12 px under the text, the last button ending 4 px above the bottom at most.
        int top = Math.min(height - 24 * buttons, textTop() + message.getLineCount() * font.lineHeight + 12);

        addRenderableWidget(Button.builder(Component.literal("Keep both"), b -> close())
                .bounds(x, top, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Only Armed Guards"), b -> {
            // A failed write is logged by GuardVillagers; the notice still counts as answered.
            GuardVillagers.setVillageGuardCount(0);
            close();
        }).bounds(x, top + 24, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Only Guard Villagers"), b -> {
            if (Config.SPEC.isLoaded()) {
                Config.ARMED_GUARD.villageEnabled.set(false);
                Config.SPEC.save();
            }
            close();
        }).bounds(x, top + 48, buttonWidth, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Armed Guards fill the gap"), b -> {
            if (Config.SPEC.isLoaded()) {
                Config.ARMED_GUARD.countVillagersGuards.set(true);
                Config.SPEC.save();
            }
            close();
        }).bounds(x, top + 72, buttonWidth, 20).build());
        if (ConfigScreens.available()) {
            addRenderableWidget(Button.builder(Component.literal("Open settings"), b -> {
                // Back from the settings returns to the menu, not to this notice.
                markShown();
                minecraft.setScreen(ConfigScreens.create(container, parent));
            }).bounds(x, top + 96, buttonWidth, 20).build());
        }
    }

    private int textTop() {
        return Math.max(30, height / 2 - 100);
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

    /** Every way out counts as "shown", so returning to the title screen doesn't open it again. */
    private void close() {
        markShown();
        minecraft.setScreen(parent);
    }

    private static void markShown() {
        if (!ClientConfig.SPEC.isLoaded() || ClientConfig.GV_NOTICE_SHOWN.get()) return;
        ClientConfig.GV_NOTICE_SHOWN.set(true);
        ClientConfig.SPEC.save();
    }
}
