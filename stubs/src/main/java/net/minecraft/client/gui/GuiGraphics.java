// Stand-in for Minecraft 1.21.1 net.minecraft.client.gui.GuiGraphics (only what the mod calls), plain but working.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Paints into a {@link BufferedImage} (one pixel per GUI pixel) and keeps every text it paints, in
 * order, so the game can print a screen. Items are drawn as small coloured boxes.
 */
public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();
    private static boolean fontsMissing;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
    }

    public BufferedImage image() {
        return image;
    }

    /** The texts painted so far, in painting order. */
    public List<String> texts() {
        return texts;
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        float[] p = pose.current();
        int ax = Math.round(p[3] + p[0] * Math.min(x1, x2)), bx = Math.round(p[3] + p[0] * Math.max(x1, x2));
        int ay = Math.round(p[4] + p[1] * Math.min(y1, y2)), by = Math.round(p[4] + p[1] * Math.max(y1, y2));
        g.setColor(new Color(color, true));
        g.fillRect(ax, ay, bx - ax, by - ay);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return x;
        texts.add(text);
        // Like the game, a colour without alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        float[] p = pose.current();
        if (shadow) paint(text, p, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        paint(text, p, x, y, color);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Each part of the text is painted in its own style colour (or the inherited one). */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        String all = text.getString();
        if (all.isEmpty()) return x;
        texts.add(all);
        return paintParts(font, text, x, y, color, shadow);
    }

    private int paintParts(Font font, Component part, int x, int y, int color, boolean shadow) {
        if (part.getStyle().getColor() != null) color = part.getStyle().getColor().getValue();
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        String own = part.getContents().resolve();
        float[] p = pose.current();
        if (shadow) paint(own, p, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        paint(own, p, x, y, color);
        x += font.width(own);
        for (Component sibling : part.getSiblings()) x = paintParts(font, sibling, x, y, color, shadow);
        return x;
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    private void paint(String text, float[] p, int x, int y, int color) {
        g.setColor(new Color(color, true));
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 1).deriveFont(8 * p[1]));
        int i = 0;
        for (int cp : text.codePoints().toArray()) {
            float cx = p[3] + p[0] * (x + i * Font.CHAR_WIDTH);
            if (!fontsMissing) {
                try {
                    g.drawString(new String(Character.toChars(cp)), cx, p[4] + p[1] * (y + 7));
                } catch (Error e) {
                    // Without any system font, letters become small blocks.
                    fontsMissing = true;
                }
            }
            if (fontsMissing && !Character.isWhitespace(cp)) g.fillRect(Math.round(cx), Math.round(p[4] + p[1] * (y + 1)), Math.round(4 * p[0]), Math.round(6 * p[1]));
            i++;
        }
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, u, v, width, height, 256, 256);
    }

    /** Copies a part of a registered texture (scaled to the texture size given); a missing texture paints nothing. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        if (!(Minecraft.getInstance().getTextureManager().getTexture(texture) instanceof DynamicTexture t) || t.getPixels() == null) return;
        BufferedImage src = t.getPixels().image();
        float sx = src.getWidth() / (float) texWidth, sy = src.getHeight() / (float) texHeight;
        float[] p = pose.current();
        g.drawImage(src, Math.round(p[3] + p[0] * x), Math.round(p[4] + p[1] * y), Math.round(p[3] + p[0] * (x + width)),
                Math.round(p[4] + p[1] * (y + height)), Math.round(u * sx), Math.round(v * sy), Math.round((u + width) * sx),
                Math.round((v + height) * sy), null);
    }

    /** An item is a 16x16 box in a colour taken from its id; its name is kept as painted text. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        texts.add("[" + stack.getHoverName().getString() + "]");
        int rgb = stack.getHoverName().getString().hashCode() & 0xFFFFFF;
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        fill(x + 3, y + 3, x + 13, y + 13, 0xFF000000 | (rgb ^ 0x404040));
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
    }

    private Runnable deferredTooltip;

    /** Stand-in helper: a widget tooltip, painted over everything once the screen is done. */
    public void deferTooltip(Font font, Component text, int mouseX, int mouseY) {
        deferredTooltip = () -> renderTooltip(font, text, mouseX, mouseY);
    }

    public void renderDeferredTooltip() {
        if (deferredTooltip != null) deferredTooltip.run();
        deferredTooltip = null;
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    /** A dark box right of the mouse with one line per component; the box stays on the image. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        List<String> rows = new ArrayList<>();
        for (Component line : lines) rows.addAll(List.of(line.getString().split("\n")));
        int w = 0;
        for (String row : rows) w = Math.max(w, font.width(row));
        int h = rows.size() * 10;
        int x = Math.min(mouseX + 12, guiWidth() - w - 4);
        int y = Math.max(4, Math.min(mouseY - 12, guiHeight() - h - 4));
        pose.pushPose();
        fill(x - 3, y - 3, x + w + 3, y + h + 1, 0xF0100010);
        fill(x - 3, y - 3, x + w + 3, y - 2, 0x505000FF);
        for (String row : rows) {
            drawString(font, row, x, y, 0xFFFFFF);
            y += 10;
        }
        pose.popPose();
    }
}
