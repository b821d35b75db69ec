/*
 * Starts the client from its first launch and checks which notice replaces the title screen, what
 * each choice writes to common.toml and client.toml, and that the config screen's gear score
 * display switch hides the inventory overlay. A rerun in the same folder shows that a choice
 * persists.
 */
package dev.solleno.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The one-time notices that replace the title screen, and the mod's config screen. */
class NoticeScreensTest {

    /**
     * Reads a file the game wrote under config/solleno; a missing file fails the test through the
     * IOException.
     */
    private static String file(Path dir, String name) throws IOException {
        return Files.readString(dir.resolve("config/solleno/" + name));
    }

    /** The output of the last "screen" line. */
    private static String last(String out) {
        // Runs to the end of the output, so any lines typed after that screen line are included.
        return out.substring(out.lastIndexOf("> screen"));
    }

    @Test
    void factionWarsNoticeTurnsItOffOnce() throws IOException {
        Path dir = GameRun.newDir();
        // The first screen line shows the notice, and the second, after the click, shows where the
        // click leads.
        String out = GameRun.play(dir, "", "screen", "click Turn it off", "screen");
        assertTrue(GameRun.after(out, "screen").contains("FactionWarsNoticeScreen"), out);
        // Without Guard Villagers no second notice follows.
        assertTrue(last(out).contains("screen: net.minecraft.client.gui.screens.TitleScreen"), out);
        // (?s) lets .* cross lines, and the group allows comment lines between the section header
        // and enabled = false.
        assertTrue(file(dir, "common.toml").matches("(?s).*\\[faction_wars]\\s*(#[^\\n]*\\s*)*enabled = false.*"));
        // A second run in the same folder opens straight onto the title screen, because the saved
        // choice stops the notice.
        out = GameRun.play(dir, "", "screen");
        assertTrue(GameRun.after(out, "screen").contains("TitleScreen"), out);
    }

    @Test
    void guardVillagersNoticeFollowsAndKeepsOnlyTheirGuards() throws IOException {
        Path dir = GameRun.newDir();
        // Escape is pressed before the first screen line, and that line shows the Guard Villagers
        // notice.
        String out = GameRun.play(dir, "--with guardvillagers", "key escape", "screen", "click Only Guard Villagers", "screen");
        assertTrue(GameRun.after(out, "screen").contains("GuardVillagersNoticeScreen"), out);
        assertTrue(last(out).contains("TitleScreen"), out);
        String common = file(dir, "common.toml");
        assertTrue(common.matches("(?s).*\\[armed_guard\\.village]\\s*(#[^\\n]*\\s*)*enabled = false.*"), common);
        // client.toml records that this notice has been shown.
        assertTrue(file(dir, "client.toml").contains("guard_villagers_shown = true"));
    }

    @Test
    void configScreenSavesDisplayOffAndTheOverlayHides() throws IOException {
        Path dir = GameRun.newDir();
        String out = GameRun.play(dir, "", "click Open settings", "click Client settings", "click gear_score",
                "click display", "click display", "screen", "click Done", "click Done", "click Done",
                "click Singleplayer", "solleno rep set @s villagers 500", "tick step 40", "key e", "screen");
        // After the two clicks on display, the button reads OFF in the screen dump taken before
        // Done.
        assertTrue(out.contains("button: display: OFF"), out);
        String client = file(dir, "client.toml");
        // Open settings counts as having seen the notice.
        assertTrue(client.contains("display = \"OFF\"") && client.contains("faction_wars_shown = true"), client);
        String inventory = last(out);
        // With display OFF, neither the gear score nor the reputation line is drawn, even though
        // reputation was set to 500.
        assertTrue(inventory.contains("InventoryScreen") && !inventory.contains("Gear score")
                && !inventory.contains("Reputation:"), inventory);
    }
}
