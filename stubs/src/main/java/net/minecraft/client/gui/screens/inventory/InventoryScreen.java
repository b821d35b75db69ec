// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.screens.inventory.InventoryScreen (only what the mod calls), plain but working.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

/** The survival inventory: armour, the player model box, crafting grid and the inventory slots. */
public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private final Player player;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.literal("Crafting"));
        this.player = player;
        this.titleLabelX = 97;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xFFC6C6C6);
        for (Slot s : menu.slots) {
            graphics.fill(x + s.x - 1, y + s.y - 1, x + s.x + 17, y + s.y + 17, 0xFF373737);
            graphics.fill(x + s.x, y + s.y, x + s.x + 16, y + s.y + 16, 0xFF8B8B8B);
        }
        graphics.fill(x + 26, y + 8, x + 75, y + 78, 0xFF000000);
        renderEntityInInventoryFollowsMouse(graphics, x + 26, y + 8, x + 75, y + 78, 30, 0.0625f, mouseX, mouseY, player);
    }

    /** Only the title: the player model box leaves no room for the inventory label. */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
    }

    /**
     * Draws an entity into a box as a plain figure (head, body, legs) sized by scale and the
     * entity's height, centred at the bottom of the box; what the renderer draws is left out.
     */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        int cx = (x1 + x2) / 2, bottom = y2 - 4;
        int h = Math.min(y2 - y1 - 8, Math.round(entity.getBbHeight() * scale));
        int w = Math.max(2, Math.round(entity.getBbWidth() * scale));
        int head = Math.max(2, h / 4);
        graphics.fill(cx - w / 2, bottom - h / 2, cx + w / 2, bottom, 0xFF3050A0);
        graphics.fill(cx - w / 2, bottom - h + head, cx + w / 2, bottom - h / 2, 0xFF30A0A0);
        graphics.fill(cx - head / 2, bottom - h, cx + head / 2, bottom - h + head, 0xFFC09070);
    }
}
