/*
 * Tests start the game in fresh directories, on their own or after placing hand-written config
 * files, then check what ends up on disk and in the output. They cover the files written on first
 * start, the one-time notice to ops, reputation kept across a restart, and moving and upgrading an
 * old config. They also cover an existing new config taking precedence and a broken factions.json
 * being kept as it is. has() checks TOML text without a parser by matching only the lines between
 * a section header and the next header.
 */
package dev.solleno;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Files under config/ and world/: written on start, old ones moved and migrated, reputation kept across a restart. */
class ConfigFilesTest {

    static final String NOTICE = "Faction Wars is now switched on";

    static String read(Path dir, String file) throws IOException {
        return Files.readString(dir.resolve(file));
    }

    /** The line is in the section's own lines (not a sub-section's). */
    static boolean has(String toml, String section, String line) {
        // A "[section]" line must follow a newline. Only lines that do not start, after spaces or
        // tabs, with "[" may come between it and the wanted line. For example,
        // "[ai]\n\t[ai.profiles]\n\t\tfallback = x\n" has no fallback line in ai, because the
        // indented header stops the match.
        return toml.matches("(?s).*\n\\[" + section + "]\n(?:(?![ \t]*\\[)[^\n]*\n)*[ \t]*" + Pattern.quote(line) + "\n.*");
    }

    @Test
    void firstStartWritesFilesAndTellsOpsOnceThenRestartKeepsReputation() throws IOException {
        Path dir = GameRun.newDir();
        String first = GameRun.play(dir, "--server", "solleno rep set Dev villagers 300", "login Bob");
        assertTrue(read(dir, "config/solleno/guns.txt").matches("(?s).*\"tacz:ak47\",\\s+# rifle -> rifle, allowed.*"));
        assertTrue(read(dir, "config/solleno/entities.txt").matches("(?s).*\"minecraft:zombie\",\\s+# AI, active.*"));
        assertTrue(read(dir, "config/solleno/factions.json").contains("\"_version\": 7"));
        // every default written lies in the range its comment states
        Matcher range = Pattern.compile("# Range: (\\S+) ~ (\\S+)\n(?:\\s*#[^\n]*\n)*\\s*\\w+ = (\\S+)\n")
                .matcher(read(dir, "config/solleno/common.toml"));
        while (range.find()) {
            double value = Double.parseDouble(range.group(3));
            assertTrue(value >= Double.parseDouble(range.group(1)) && value <= Double.parseDouble(range.group(2)), range.group());
        }
        // Dev, the op, gets the notice and Bob does not. A run without --server is then checked,
        // and its host must get no notice either.
        assertTrue(first.contains("[Chat to Dev] [TaCZ Armed Mobs] " + NOTICE), first);
        assertFalse(first.contains("[Chat to Bob] [TaCZ Armed Mobs]"), first);
        assertFalse(GameRun.play(GameRun.newDir(), "", "solleno extra list").contains(NOTICE), "a client's host is told nothing");

        // The second start uses the same directory, so this is a restart. No notice is shown, and
        // the 300 set earlier still reads as Friendly.
        String second = GameRun.play(dir, "--server", "solleno rep get Dev");
        assertFalse(second.contains(NOTICE), second);
        assertTrue(GameRun.after(second, "solleno rep get Dev").contains("Villagers: 300 (Friendly)"), second);
    }

    /** solleno-common.toml moves into solleno/, [ai.profiles] becomes [profiles], Faction Wars is switched on once. */
    @Test
    void oldConfigMovesAndMigrates() throws IOException {
        Path dir = GameRun.newDir();
        // The old file has [ai.profiles] and Faction Wars off at version 1. After the start the
        // old file must be gone, with profiles moved up, the feature on, and version 2.
        GameRun.write(dir.resolve("config/solleno-common.toml"), "[extra_mobs]\n\tentities = [\"minecraft:husk\"]\n"
                + "[ai]\n\t[ai.profiles]\n\t\tfallback = \"pistol\"\n[faction_wars]\n\tenabled = false\n\tconfig_version = 1\n");
        // This factions.json has no _version, which the test treats as version 1. It is expected
        // to reach 7, keeping "mine", gaining new default factions and members, and still without
        // an "undead" faction.
        GameRun.write(dir.resolve("config/solleno/factions.json"), "{\"factions\": {"
                + "\"villagers\": {\"name\": \"Villagers\", \"members\": [{\"entity\": \"minecraft:iron_golem\", \"spawn_weight\": 1}]},"
                + "\"mine\": {\"name\": \"Mine\", \"members\": [{\"entity\": \"minecraft:husk\", \"spawn_weight\": 1}]}}}");
        String out = GameRun.play(dir, "--server", "solleno extra list");
        assertFalse(Files.exists(dir.resolve("config/solleno-common.toml")));
        String toml = read(dir, "config/solleno/common.toml");
        assertTrue(has(toml, "profiles", "fallback = \"pistol\"") && !toml.matches("(?s).*\n[ \t]*\\[ai\\.profiles].*"), toml);
        assertTrue(has(toml, "faction_wars", "enabled = true") && has(toml, "faction_wars", "config_version = 2"), toml);
        assertTrue(GameRun.after(out, "solleno extra list").contains("[AI] minecraft:husk"), out);
        assertTrue(out.contains(NOTICE), out);
        // factions.json v1: newer default factions and members are added, the user's own kept, removed ones stay removed.
        String json = read(dir, "config/solleno/factions.json");
        assertTrue(json.contains("\"_version\": 7") && json.contains("\"mine\"") && json.contains("\"piglins\"")
                && json.contains("\"brass_guild\"") && json.contains("\"solleno:guard\"") && !json.contains("\"undead\": {"), json);
    }

    /** An existing new config is never overwritten; [profiles] kept; "enabled = false" kept at version 2; a broken factions.json stays. */
    @Test
    void existingConfigWinsAndBrokenFactionsJsonIsReported() throws IOException {
        Path dir = GameRun.newDir();
        // Both the old and the new file exist. The old one must stay in place untouched, and only
        // the new one's values count.
        GameRun.write(dir.resolve("config/solleno-common.toml"), "[extra_mobs]\n\tentities = [\"minecraft:husk\"]\n");
        GameRun.write(dir.resolve("config/solleno/common.toml"), "[extra_mobs]\n\tentities = [\"minecraft:stray\"]\n"
                + "[ai]\n\t[ai.profiles]\n\t\tfallback = \"pistol\"\n[profiles]\n\tfallback = \"sniper\"\n"
                + "[faction_wars]\n\tenabled = false\n\tconfig_version = 2\n");
        GameRun.write(dir.resolve("config/solleno/factions.json"), "{ broken");
        String out = GameRun.play(dir, "--server", "solleno extra list", "solleno war reload", "solleno war start villagers illagers");
        assertTrue(Files.exists(dir.resolve("config/solleno-common.toml")));
        String list = GameRun.after(out, "solleno extra list");
        assertTrue(list.contains("minecraft:stray") && !list.contains("husk"), list);
        String toml = read(dir, "config/solleno/common.toml");
        // Faction Wars was turned off at version 2, so it stays off with no notice, and starting a
        // war is refused.
        assertTrue(has(toml, "profiles", "fallback = \"sniper\"") && has(toml, "faction_wars", "enabled = false"), toml);
        assertFalse(out.contains(NOTICE), out);
        assertTrue(GameRun.after(out, "solleno war start villagers illagers").contains("Faction Wars is off"), out);
        // The broken file is reported, the factions loaded earlier stay in use, and the file
        // itself is left as it was.
        assertTrue(GameRun.after(out, "solleno war reload").contains("Could not read factions.json"), out);
        assertTrue(GameRun.after(out, "solleno war reload").contains("keeping the previously loaded factions"), out);
        assertTrue(read(dir, "config/solleno/factions.json").equals("{ broken"));
    }
}
