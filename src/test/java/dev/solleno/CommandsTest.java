/*
 * A shared game run is started once in run() and its output is read by three of the tests. The
 * guard and war reload tests each start their own game in a fresh directory. GameRun.play takes a
 * directory, launch flags and the commands to type. GameRun.after picks out the output that
 * follows one typed command, so each command in a run is written so its text differs from the
 * others.
 */
package dev.solleno;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The /solleno commands as an op (and a non-op) types them: extra mobs, reputation, guards, debug, war reload. */
class CommandsTest {

    /**
     * Set once by run() and only read by the tests that share that run; the extra-mob test reads
     * config files under it after the game has ended.
     */
    static Path dir;
    static String out;

    @BeforeAll
    static void run() {
        dir = GameRun.newDir();
        // Dev's commands come first. Bob logs in only at the end, and the "as Bob" lines type as
        // that non-op player. The reputation values sit on both sides of each tier limit the
        // reputation test checks.
        out = GameRun.play(dir, "--server",
                "solleno extra add minecraft:skeleton", "solleno extra add minecraft:ghast",
                "solleno extra add minecraft:item", "solleno extra add minecraft:nosuch",
                "solleno extra remove minecraft:zombie", "solleno extra remove minecraft:husk", "solleno extra list",
                "solleno rep set Dev villagers 500", "solleno rep set Dev illagers 499",
                "solleno rep set Dev undead 100", "solleno rep set Dev piglins 99",
                "solleno rep set Dev wither -99", "solleno rep set Dev brass_guild -100",
                "solleno rep set Dev iron_watch -499", "solleno rep set Dev raven_clan -500",
                "solleno rep get Dev",
                "login Bob", "as Bob solleno extra list", "as Bob solleno rep set Bob villagers 500");
    }

    @Test
    void extraAddValidatesSavesAndRewritesEntitiesTxtRemoveAndList() throws IOException {
        // Four add cases: a valid mob, a mob that is added with a warning, an entity that is not a
        // mob, and an unknown id.
        assertTrue(GameRun.after(out, "solleno extra add minecraft:skeleton").contains("Added minecraft:skeleton to [extra_mobs]."), out);
        assertTrue(GameRun.after(out, "solleno extra add minecraft:ghast").contains("Warning: this mob can't use the gun AI"), out);
        assertTrue(GameRun.after(out, "solleno extra add minecraft:item").contains("minecraft:item is not a mob"), out);
        assertTrue(GameRun.after(out, "solleno extra add minecraft:nosuch").contains("Unknown entity: minecraft:nosuch"), out);
        String toml = Files.readString(dir.resolve("config/solleno/common.toml"));
        // The mob added with a warning is still saved to common.toml, and the rejected entity is
        // not.
        assertTrue(toml.contains("\"minecraft:skeleton\"") && toml.contains("\"minecraft:ghast\"") && !toml.contains("\"minecraft:item\""), toml);
        String entities = Files.readString(dir.resolve("config/solleno/entities.txt"));
        // This file is read after the run ends. Zombie's line is expected to end right after "#
        // AI", with no "active", once it has been removed from [extra_mobs].
        assertTrue(entities.matches("(?s).*\"minecraft:skeleton\",\\s+# AI, active.*"), entities);
        assertTrue(entities.matches("(?s).*\"minecraft:zombie\",\\s+# AI\n.*"), entities);
        assertTrue(GameRun.after(out, "solleno extra remove minecraft:zombie").contains("Removed minecraft:zombie"), out);
        assertTrue(GameRun.after(out, "solleno extra remove minecraft:husk").contains("minecraft:husk is not in [extra_mobs]."), out);
        String list = GameRun.after(out, "solleno extra list");
        // Pillager is not added in this run, yet it is expected in the list, while the removed
        // zombie must not appear.
        assertTrue(list.contains("[AI] minecraft:skeleton") && list.contains("[EQUIP ONLY] minecraft:ghast")
                && list.contains("[AI] minecraft:pillager") && !list.contains("zombie"), list);
    }

    @Test
    void reputationTiersAtTheirLimits() {
        // The tier limits read from these rows: 500 is Allied, 100 to 499 Friendly, -99 to 99
        // Neutral, -499 to -100 Hostile, and -500 Hated. Plague Choir is never set, so its row
        // shows 0.
        assertTrue(GameRun.after(out, "solleno rep set Dev villagers 500").contains("Set reputation of Dev with Villagers to 500 (Allied)"), out);
        String get = GameRun.after(out, "solleno rep get Dev");
        for (String row : new String[] {"Villagers: 500 (Allied)", "Illagers: 499 (Friendly)", "Undead: 100 (Friendly)",
                "Piglins: 99 (Neutral)", "Wither: -99 (Neutral)", "Brass Guild: -100 (Hostile)",
                "Iron Watch: -499 (Hostile)", "Raven Clan: -500 (Hated)", "Plague Choir: 0 (Neutral)"}) {
            assertTrue(get.contains(row), row + " in\n" + get);
        }
    }

    @Test
    void nonOpHasNoSollenoCommand() {
        // For Bob the command is unknown, not just refused. His reputation change must produce no
        // "Set reputation" reply.
        assertTrue(GameRun.after(out, "as Bob solleno extra list").contains("[Chat to Bob] Unknown command"), out);
        assertFalse(GameRun.after(out, "as Bob solleno rep set Bob villagers 500").contains("Set reputation"), out);
    }

    @Test
    void guardsReequipRespawnAndDebug() {
        String guard = "@e[type=guardvillagers:guard,limit=1,sort=nearest]";
        // The first debug runs before any guard exists. The guards are summoned 3 and 8 blocks
        // away, and the farther one is used. The second entity query orders its selector
        // differently so GameRun.after can tell the two queries apart.
        String out = GameRun.play(GameRun.newDir(), "--server --with guardvillagers", "solleno debug",
                "summon guardvillagers:guard ~ ~ ~3", "summon guardvillagers:guard ~ ~ ~8", "use @e[type=guardvillagers:guard,limit=1,sort=furthest]",
                "solleno guards reequip 5", "data get entity " + guard, "solleno guards reequip", "solleno guards respawn 5",
                "data get entity @e[type=guardvillagers:guard,sort=nearest,limit=1]", "solleno debug", "solleno extra add guardvillagers:guard");
        assertTrue(GameRun.after(out, "solleno debug").contains("No guard within 32 blocks."), out);
        // A radius of 5 reaches only the guard 3 blocks away.
        assertTrue(GameRun.after(out, "solleno guards reequip 5").contains("Re-equipped 1 guard(s) within 5 blocks."), out);
        assertTrue(GameRun.after(out, "data get entity " + guard).contains("tacz:modern_kinetic_gun"), out);
        String all = GameRun.after(out, "solleno guards reequip");
        // Without a radius, 64 blocks is used. Both guards are in reach, but the one that was used
        // is skipped as player-owned.
        assertTrue(all.contains("Re-equipped 1 guard(s) within 64 blocks.") && all.contains("Skipped 1 guard(s) owned by a player."), all);
        assertTrue(GameRun.after(out, "solleno guards respawn 5").contains("Respawned 1 guard(s) within 5 blocks."), out);
        // The nearest guard's UUID is taken before the respawn. The next assertion expects the
        // nearest guard after the respawn to have a different one.
        String uuid = GameRun.after(out, "data get entity " + guard).replaceAll("(?s).*(UUID:\\[[^]]*]).*", "$1");
        assertFalse(GameRun.after(out, "data get entity @e[type=guardvillagers:guard,sort=nearest,limit=1]").contains(uuid), uuid);
        // GameRun.after gives the first debug's output, so the second one is found from the last
        // echo of the command.
        String debug = out.substring(out.lastIndexOf("> solleno debug"));
        assertTrue(debug.contains("=== Guard at 0, 64, 3 (3 blocks away) ===") && debug.contains("Gun AI attached: YES"), debug);
        assertTrue(GameRun.after(out, "solleno extra add guardvillagers:guard").contains("Guards are configured in [guards]"), out);
    }

    /** factions.json is edited (and guns.txt deleted) while the game runs, then reloaded. */
    @Test
    void warReloadRereadsFactionsJson() {
        Path game = GameRun.newDir();
        // The version matches the one a fresh start writes. The reload is expected to count
        // exactly these two factions, and the unknown tag is expected to give the one warning.
        String json = "{\"_version\": 7, \"factions\": {"
                + "\"reds\": {\"name\": \"Reds\", \"color\": \"red\", \"hostile_to\": [\"blues\"], \"members\": [{\"tag\": \"#minecraft:no_such_tag\"}]},"
                + "\"blues\": {\"name\": \"Blues\", \"color\": \"blue\", \"members\": [{\"entity\": \"minecraft:zombie\"}]}}}";
        Path guns = game.resolve("config/solleno/guns.txt");
        // The first reload reads the default file. The Runnable then swaps factions.json and
        // deletes guns.txt before the second list runs; that list starts with a slashed reload so
        // its output is kept apart from the first.
        String out = GameRun.play(game, "--server", List.of("solleno war reload"), () -> {
            GameRun.write(game.resolve("config/solleno/factions.json"), json);
            guns.toFile().delete();
        }, List.of("/solleno war reload", "solleno rep set Dev villagers 5", "solleno rep set Dev blues 5", "reload"));
        assertTrue(GameRun.after(out, "solleno war reload").contains("Reloaded factions.json: 15 factions, 0 warning(s)."), out);
        String reload = GameRun.after(out, "/solleno war reload");
        assertTrue(reload.contains("Reloaded factions.json: 2 factions, 1 warning(s).") && reload.contains("no_such_tag"), reload);
        // After the reload only reds and blues exist, so the default villagers faction is
        // rejected.
        assertTrue(GameRun.after(out, "solleno rep set Dev villagers 5").contains("Unknown faction 'villagers'. Known: reds, blues"), out);
        assertTrue(GameRun.after(out, "solleno rep set Dev blues 5").contains("with Blues to 5 (Neutral)"), out);
        // A plain /reload must write guns.txt again.
        assertTrue(Files.exists(guns), "/reload writes guns.txt again");
    }
}
