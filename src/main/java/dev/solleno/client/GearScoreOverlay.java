/*
 * Draws gear-score data on the survival inventory from three static fields: update stores the
 * latest payload, the client level it arrived in and that level's game time, and onRender reads
 * them on each post-render of the inventory screen. onRender draws nothing when the display
 * setting is off, no payload has arrived, the level has changed or more than 60 ticks have passed.
 * Otherwise it draws the score as a badge or as a text line, with the reputation line above it,
 * and shows a tooltip for whichever text the mouse is over.
 */
package dev.solleno.client;

import dev.solleno.diplomacy.Reputation;
import dev.solleno.network.GearScorePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Gear score (and the reputation line above it) on the survival inventory, placed by client.toml
 * [gear_score]. The server sends the data once a second (GearScorePayload); data older than three
 * seconds or from another level is not shown, so it disappears on a server without the mod.
 */
public final class GearScoreOverlay {

    /**
     * The last payload, or null until the first arrives; onRender copies it into a local once, so
     * one frame uses one payload throughout.
     */
    private static GearScorePayload data;
    /**
     * Compared by identity in onRender, so any new ClientLevel, even for the same world, hides the
     * old data.
     */
    private static ClientLevel level;
    /**
     * When no level is loaded this is 0, but level is then null too, so the level check in
     * onRender already fails.
     */
    private static long time;

    private GearScoreOverlay() {}

    /** Client handler of GearScorePayload. */
    public static void update(GearScorePayload payload) {
        Minecraft mc = Minecraft.getInstance();
        data = payload;
        level = mc.level;
        time = level == null ? 0 : level.getGameTime();
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen screen) || !ClientConfig.SPEC.isLoaded()) return;
        ClientConfig.Display display = ClientConfig.GEAR_SCORE_DISPLAY.get();
        Minecraft mc = Minecraft.getInstance();
        GearScorePayload d = data;
        // At 20 ticks a second, 60 ticks is three seconds, so two missed once-a-second payloads
        // are still tolerated.
        if (display == ClientConfig.Display.OFF || d == null || mc.level == null || mc.level != level
                || mc.level.getGameTime() - time > 60) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.font;
        // Both config offsets are relative to the inventory panel's top-left corner.
        int x = screen.getGuiLeft() + ClientConfig.GEAR_SCORE_OFFSET_X.get();
        int y = screen.getGuiTop() + ClientConfig.GEAR_SCORE_OFFSET_Y.get();
        int mx = event.getMouseX(), my = event.getMouseY();
        List<Component> tooltip = null;

        // A line sits 11 px above y, which is the 9 px font height plus a 2 px gap; every further
        // line moves up another 11 px.
        int scoreY = y - 11;
        if (d.scored()) {
            Component score;
            int sx;
            if (display == ClientConfig.Display.MODEL_BOX) {
                // A badge in the top left corner of the player model box (26..75 x 8..78).
                score = Component.literal(String.format(Locale.ROOT, "%.0f", d.total())).withStyle(color(d));
                sx = x + 28;
                // The backdrop reaches 1 px past the text on each side and spans y+9..y+19; 0xA0
                // is the alpha of the black fill.
                g.fill(sx - 1, y + 9, sx + font.width(score) + 1, y + 19, 0xA0000000);
                g.drawString(font, score, sx, y + 10, 0xFFFFFF);
                // The hover box matches the backdrop exactly, so the tooltip opens anywhere on the
                // badge.
                if (over(mx, my, sx - 1, y + 9, font.width(score) + 2, 10)) tooltip = scoreTooltip(d);
            } else {
                score = Component.literal("Gear score ").withStyle(ChatFormatting.WHITE)
                        .append(Component.literal(String.format(Locale.ROOT, "%.0f", d.total())).withStyle(color(d)));
                sx = x;
                g.drawString(font, score, sx, scoreY, 0xFFFFFF);
                if (over(mx, my, sx, scoreY, font.width(score), 9)) tooltip = scoreTooltip(d);
                // Only the text-line mode uses up the row at y-11, so in badge mode the reputation
                // line takes that row instead.
                scoreY -= 11;
            }
        }
        if (!d.reps().isEmpty()) {
            MutableComponent line = Component.literal("Reputation:").withStyle(ChatFormatting.GRAY);
            List<Component> lines = new ArrayList<>();
            lines.add(Component.literal("Reputation").withStyle(ChatFormatting.GOLD));
            for (GearScorePayload.Rep r : d.reps()) {
                // The tier comes from the value alone and supplies both the colour and the label.
                Reputation.Tier tier = Reputation.tier(r.value());
                line.append(Component.literal(" " + r.name()).withStyle(s -> s.withColor(r.color())))
                        .append(Component.literal(" " + r.value()).withStyle(tier.color));
                lines.add(Component.literal(r.name() + ": ").withStyle(s -> s.withColor(r.color()))
                        .append(Component.literal(r.value() + " " + tier.label).withStyle(tier.color)));
            }
            g.drawString(font, line, x, scoreY, 0xFFFFFF);
            if (over(mx, my, x, scoreY, font.width(line), 9)) tooltip = lines;
        }
        if (tooltip != null) g.renderComponentTooltip(font, tooltip, mx, my);
    }

    /** Green below the normal score, yellow up to twice that, red above. */
    private static ChatFormatting color(GearScorePayload d) {
        // Example with normal 100: a total of 80 is green, 150 is yellow, and 200 is red, because
        // exactly twice normal fails the second less-than test.
        return d.total() < d.normal() ? ChatFormatting.GREEN : d.total() < 2 * d.normal() ? ChatFormatting.YELLOW : ChatFormatting.RED;
    }

    private static boolean over(int mx, int my, int x, int y, int w, int h) {
        // Half-open on the right and bottom edges, so a box of width w covers x..x+w-1.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** The breakdown /solleno event score prints, plus the scale. */
    private static List<Component> scoreTooltip(GearScorePayload d) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(String.format(Locale.ROOT, "Gear score %.0f", d.total())).withStyle(ChatFormatting.GOLD));
        lines.add(Component.literal(String.format(Locale.ROOT, "Armor %.0f, melee %.0f, ranged %.0f",
                d.armor(), d.melee(), d.ranged())));
        lines.add(Component.literal("Best ranged weapon: " + d.bestWeapon() + (d.bestLoaded() ? "" : " (no ammo)")));
        // A negative power means there is no value. The line appears only when the two round
        // differently, for example 120.4 against 120.6.
        if (d.power() >= 0 && Math.round(d.power()) != Math.round(d.total())) {
            lines.add(Component.literal(String.format(Locale.ROOT, "With players nearby: %.0f", d.power())));
        }
        lines.add(Component.literal("Normal " + d.normal() + ", max " + d.max()).withStyle(ChatFormatting.GRAY));
        // The effects line from Adaptive.describe is long: wrapped at its commas.
        StringBuilder row = new StringBuilder();
        for (String part : d.effects().split(", ")) {
            // The ", " separator is not counted, so a row can reach 48 characters. A single part
            // longer than 46 characters stays unbroken on its own row.
            if (row.length() > 0 && row.length() + part.length() > 46) {
                lines.add(Component.literal(row + ",").withStyle(ChatFormatting.DARK_GRAY));
                row.setLength(0);
            }
            row.append(row.length() > 0 ? ", " : "").append(part);
        }
        // The last row gets no trailing comma; if effects is empty, it yields one empty row that
        // this check drops.
        if (row.length() > 0) lines.add(Component.literal(row.toString()).withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }
}
