/*
 * Client window for a Fixer entity, built from a server FixerPayload: one row per faction with
 * reputation value, tier, item prices and a Buy free button that sends a FixerPayPayload for that
 * entity and faction. update swaps in a new payload and rebuilds the buttons in place. A countdown
 * taken from secondsLeft runs locally while the window is open. init computes left and top, which
 * renderBackground and render reuse.
 */
package dev.solleno.client;

import dev.solleno.diplomacy.Reputation;
import dev.solleno.network.FixerPayPayload;
import dev.solleno.network.FixerPayload;
import dev.solleno.platform.Net;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The Fixer window: lists the factions you have a bad reputation with and
 * lets you pay to buy your reputation back up to a limit.
 */
public class FixerScreen extends Screen {

    private static final int WIDTH = 270;
    private static final int ROW_HEIGHT = 30;
    /**
     * Pixel heights above and below the rows.
     */
    private static final int HEADER = 36;
    private static final int FOOTER = 30;
    private static final int BUTTON_WIDTH = 64;

    private FixerPayload data;
    /**
     * Display-only countdown in ticks, reset from secondsLeft by each new payload.
     */
    private int ticksLeft;
    private int left;
    private int top;

    public FixerScreen(FixerPayload data) {
        super(Component.literal("Fixer"));
        this.data = data;
        this.ticksLeft = data.secondsLeft() * 20;
    }

    public int entityId() {
        return data.entityId();
    }

    /** Replaces the shown data with new data from the server without closing the window. */
    public void update(FixerPayload data) {
        this.data = data;
        this.ticksLeft = data.secondsLeft() * 20;
        // rebuildWidgets clears the buttons and reruns init, so the new rows get matching buttons
        // and the panel recentres for its new height.
        rebuildWidgets();
    }

    private int panelHeight() {
        // One row is always reserved for the empty message: 3 rows → 36 + 90 + 30 = 156; no rows →
        // 96.
        return HEADER + Math.max(1, data.rows().size()) * ROW_HEIGHT + FOOTER;
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        top = (height - panelHeight()) / 2;
        int y = top + HEADER;
        for (FixerPayload.Row row : data.rows()) {
            // A local copy so each lambda sends its own row's faction.
            String faction = row.faction();
            Button buy = Button.builder(Component.literal("Buy free"),
                            b -> Net.sendToServer(
                                    new FixerPayPayload(data.entityId(), faction)))
                    .bounds(left + WIDTH - BUTTON_WIDTH - 8, y + 5, BUTTON_WIDTH, 20)
                    .build();
            // A disabled button sends nothing when clicked.
            buy.active = row.affordable();
            addRenderableWidget(buy);
            y += ROW_HEIGHT;
        }
        // Centred, 25 pixels above the panel's bottom edge, inside the FOOTER space.
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(left + (WIDTH - 60) / 2, top + panelHeight() - 25, 60, 20)
                .build());
    }

    @Override
    public void tick() {
        super.tick();
        if (ticksLeft > 0) ticksLeft--;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the world, then draws a 2-pixel border, the panel and one translucent stripe per
        // row; colours are ARGB with alpha in the top byte.
        renderTransparentBackground(graphics);
        int height = panelHeight();
        graphics.fill(left - 2, top - 2, left + WIDTH + 2, top + height + 2, 0xFF8A6A2B);
        graphics.fill(left, top, left + WIDTH, top + height, 0xF0201810);
        int y = top + HEADER;
        for (int i = 0; i < data.rows().size(); i++) {
            graphics.fill(left + 4, y + 1, left + WIDTH - 4, y + ROW_HEIGHT - 1, 0x40FFFFFF);
            y += ROW_HEIGHT;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and buttons first, so this text lands on top.
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawString(font, Component.literal("Fixer")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                left + 8, top + 7, 0xFFFFFF);
        // Integer division rounds down: 39 ticks left shows "1 s".
        String time = (ticksLeft / 20) + " s";
        graphics.drawString(font, time, left + WIDTH - 8 - font.width(time), top + 7, 0xAAAAAA);
        graphics.drawString(font, Component.literal(
                        "Buys your reputation back up to " + data.limit() + ".")
                .withStyle(ChatFormatting.GRAY), left + 8, top + 19, 0xAAAAAA);

        int y = top + HEADER;
        if (data.rows().isEmpty()) {
            graphics.drawString(font, Component.literal("You're clean. Nobody's after you anymore.")
                    .withStyle(ChatFormatting.GREEN), left + 8, y + 10, 0x55FF55);
        }
        for (FixerPayload.Row row : data.rows()) {
            graphics.drawString(font, Component.literal(row.name())
                    .withStyle(s -> s.withColor(row.color())), left + 8, y + 5, 0xFFFFFF);
            // Label and colour come from Reputation.tier for the numeric value.
            Reputation.Tier tier = Reputation.tier(row.value());
            graphics.drawString(font, Component.literal(row.value() + " ")
                            .withStyle(ChatFormatting.WHITE)
                            .append(Component.literal(tier.label).withStyle(tier.color)),
                    left + 8, y + 17, 0xFFFFFF);

            // What it will cost you. The count turns red when you don't have enough.
            int ix = left + 104;
            for (FixerPayload.Price price : row.price()) {
                // A malformed id gives null and is drawn as air.
                ResourceLocation id = ResourceLocation.tryParse(price.item());
                var item = id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
                var stack = new ItemStack(item);
                graphics.renderItem(stack, ix, y + 7);
                String count = "x" + price.count();
                // Red when the player holds fewer than the price asks.
                graphics.drawString(font, count, ix + 18, y + 11,
                        price.have() >= price.count() ? 0xFFFFFF : 0xFF5555);
                // Hover area is the 16×16 icon at (ix, y + 7).
                if (mouseX >= ix && mouseX < ix + 16 && mouseY >= y + 7 && mouseY < y + 23) {
                    graphics.renderTooltip(font, Component.literal(
                            stack.getHoverName().getString() + " (you have " + price.have() + ")"), mouseX, mouseY);
                }
                // Next price starts after the 16-pixel icon, a 2-pixel gap, the count text and 4
                // more pixels: 22 + text width.
                ix += 22 + font.width(count);
            }
            y += ROW_HEIGHT;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a singleplayer game running behind the window.
        return false;
    }
}
