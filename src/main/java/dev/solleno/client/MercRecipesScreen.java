/*
 * Client-side container screen that draws a recipe editor for a MercRecipesMenu. It shows a
 * brass-edged panel, slot frames with the selected slot highlighted, per-slot target amounts, and
 * a live result preview built from the menu's grid items. Buttons and the scroll wheel change no
 * state here. Each one sends a numeric button id to the server with handleInventoryButtonClick.
 * Every frame the screen re-reads the menu's synced data values, so it shows whatever the server
 * decided. Recipe slots are the first MercRecipes.SLOTS entries of the menu's slot list.
 */
package dev.solleno.client;

import dev.solleno.mercenary.MercCrafting;
import dev.solleno.mercenary.MercRecipes;
import dev.solleno.mercenary.MercRecipesMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Recipe editor screen: status row per slot, the result preview, and
 * save/clear/back buttons.
 */
public class MercRecipesScreen extends AbstractContainerScreen<MercRecipesMenu> {
    /**
     * ARGB colours with alpha in the high byte: LEATHER is nearly opaque, and PANEL is a faint
     * translucent white used for divider lines.
     */
    private static final int BRASS = 0xFF8A6A2B;
    private static final int LEATHER = 0xF0201810;
    private static final int PANEL = 0x40FFFFFF;
    /**
     * X offset of the button column from leftPos; the preview box at offset 106 sits just left of
     * it.
     */
    private static final int BUTTON_X = 134;

    public MercRecipesScreen(MercRecipesMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = MercRecipesMenu.WIDTH;
        this.imageHeight = MercRecipesMenu.HEIGHT;
        // Used again in renderLabels to place the player inventory title above the divider drawn
        // at y + 127.
        this.inventoryLabelY = 129;
    }

    @Override
    protected void init() {
        super.init();
        // Buttons are 16 high and stacked 19 apart starting at y offset 62, which leaves a 3-pixel
        // gap between them.
        int bx = this.leftPos + BUTTON_X, by = this.topPos + 62;
        this.addRenderableWidget(Button.builder(Component.literal("Save"),
                        b -> press(MercRecipesMenu.BUTTON_SAVE))
                .bounds(bx, by, 36, 16)
                .tooltip(Tooltip.create(Component.literal(
                        "Use exactly this pattern for the selected slot.")))
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("Clear"),
                        b -> press(MercRecipesMenu.BUTTON_CLEAR))
                .bounds(bx, by + 19, 36, 16).build());
        this.addRenderableWidget(Button.builder(Component.literal("Back"),
                        b -> press(MercRecipesMenu.BUTTON_BACK))
                .bounds(bx, by + 38, 36, 16).build());
    }

    /**
     * Only sends the id; the server-side menu decides what it means. If the client or its gameMode
     * is null, the press is silently dropped.
     */
    private void press(int button) {
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, button);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Slot slot = this.getSlotUnderMouse();
        // indexOf gives -1 for a slot that is not in this menu; together with the upper bound,
        // only recipe slots qualify.
        int idx = slot == null ? -1 : this.menu.slots.indexOf(slot);
        if (idx >= 0 && idx < MercRecipes.SLOTS && scrollY != 0) {
            // scrolling over a recipe slot adjusts its amount: 10 + 2*slot (down) or +1 (up)
            press(MercRecipesMenu.BUTTON_TARGET + idx * 2 + (scrollY > 0 ? 1 : 0));
            // Returning true consumes the scroll so the base screen does not handle it as well.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
        // empty-slot hints
        Slot slot = this.hoveredSlot;
        int idx = slot == null ? -1 : this.menu.slots.indexOf(slot);
        // The hint appears only while nothing is carried, so it does not hide the slot while a
        // stack is being placed.
        if (idx >= 0 && idx < MercRecipes.SLOTS && !slot.hasItem()
                && this.menu.getCarried().isEmpty()) {
            g.renderComponentTooltip(this.font, List.of(
                    Component.literal("Empty recipe slot").withStyle(ChatFormatting.GOLD),
                    Component.literal("Click with an item: he crafts it").withStyle(ChatFormatting.GRAY),
                    Component.literal("(crafting table or TaCZ gunsmith table)")
                            .withStyle(ChatFormatting.DARK_GRAY),
                    Component.literal("Right-click: clear, scroll: amount")
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos, y = this.topPos;
        // The brass fill extends 2 pixels past the image on every side, and the leather fill over
        // it leaves a 2-pixel border.
        g.fill(x - 2, y - 2, x + imageWidth + 2, y + imageHeight + 2, BRASS);
        g.fill(x, y, x + imageWidth, y + imageHeight, LEATHER);

        int selected = this.menu.data(MercRecipesMenu.DATA_SELECTED);
        for (int i = 0; i < this.menu.slots.size(); i++) {
            Slot slot = this.menu.slots.get(i);
            // The selected index is compared against every slot, including the player inventory,
            // so only the matching index gets the gold frame.
            int border = i == selected ? 0xFFFFC040 : 0xFF5A4520;
            // An 18x18 frame is drawn first, then a 16x16 dark interior over it.
            g.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, border);
            g.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, 0xFF2A2116);
        }
        int arrowY = y + 48;
        g.fill(x + 6, arrowY, x + imageWidth - 6, arrowY + 1, PANEL);
        int invTop = y + 140 - 13;
        g.fill(x + 6, invTop, x + imageWidth - 6, invTop + 1, PANEL);

        // live result preview next to the buttons
        int px = x + 106, py = y + 62 + 18;
        g.fill(px - 1, py - 1, px + 17, py + 17, 0xFF5A4520);
        g.fill(px, py, px + 16, py + 16, 0xFF2A2116);
        if (this.minecraft != null && this.minecraft.level != null) {
            // Recomputed every frame from the current grid; an empty result leaves the box blank.
            ItemStack result = MercCrafting.patternResult(
                    this.minecraft.level, this.menu.gridItems());
            if (!result.isEmpty()) {
                g.renderItem(result, px, py);
                g.renderItemDecorations(this.font, result, px, py);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Without a merc the name is empty and the title reads just "Recipes".
        String merc = this.menu.merc() != null
                ? this.menu.merc().getName().getString() : "";
        g.drawString(this.font, Component.literal("Recipes")
                        .withStyle(ChatFormatting.GOLD)
                        .append(Component.literal(merc.isEmpty() ? "" : " - " + merc)
                                .withStyle(ChatFormatting.GRAY)),
                8, 7, 0xFFFFFF);

        // per-slot status: target (+P for saved patterns) centered under slot
        var pose = g.pose();
        pose.pushPose();
        // Coordinates are in scaled space, so positions are divided by 0.75. A slot at x 8 has its
        // centre at 16, which becomes 21.3 before half the text width is subtracted; y 52 lands at
        // 39 on screen.
        pose.scale(0.75F, 0.75F, 1.0F);
        for (int i = 0; i < MercRecipes.SLOTS; i++) {
            Slot slot = this.menu.slots.get(i);
            if (!slot.hasItem()) continue;
            String target = String.valueOf(this.menu.data(MercRecipesMenu.DATA_TARGETS + i));
            // A value of 1 marks a saved pattern, which adds the "P " prefix and a light blue
            // colour.
            boolean pattern = this.menu.data(MercRecipesMenu.DATA_PATTERN + i) == 1;
            String text = (pattern ? "P " : "") + target;
            float cx = (slot.x + 8) / 0.75F - this.font.width(text) / 2.0F;
            g.drawString(this.font, text, (int) cx, 52,
                    pattern ? 0x80D0FF : 0xE0E0E0);
        }
        pose.popPose();

        int selected = this.menu.data(MercRecipesMenu.DATA_SELECTED);
        // Adds 1 so the slot number shown is one-based.
        g.drawString(this.font,
                Component.literal("Pattern for slot " + (selected + 1))
                        .withStyle(ChatFormatting.GRAY),
                8, 52, 0xAAAAAA);
        // The arrow at x 90 points right, toward the preview box drawn at x 106.
        g.drawString(this.font,
                Component.literal("\u2192").withStyle(ChatFormatting.GOLD),
                90, 84, 0xFFFFFF);
        g.drawString(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0xAAAAAA, false);
    }
}
