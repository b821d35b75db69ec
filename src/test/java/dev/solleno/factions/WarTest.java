package dev.solleno.factions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

/**
 * Faction battles by command: both sides spawn and one wins, the player joins in, wars are called off, blazes and
 * ghasts at war set fire only with event_fire and their fire and blast holes are gone after the map reset.
 */
class WarTest {

    /** A game folder whose config has no natural events (they would start wars of their own). */
    static Path quiet(String toml) {
        return GameRun.config("[faction_wars.rules.events]\nenabled = false\n" + toml);
    }

    @Test
    void battleIsWonWhenOneSideFalls() {
        String out = GameRun.play(quiet(""), "--server", "solleno war start illagers undead 2", "tick step 1",
                "data get entity @e[type=pillager,limit=1] CustomName",
                "kill @e[type=!player,type=!pillager,type=!vindicator,type=!evoker,type=!ravager]", "tick step 40",
                "solleno war start villagers wither 1", "kill @e[type=!player]", "tick step 20");
        String start = GameRun.after(out, "solleno war start illagers undead 2");
        assertTrue(start.contains("[Title to Dev] ⚔ FACTION WAR ⚔") && start.contains("War #1 started."), start);
        assertTrue(GameRun.after(out, "data get entity @e[type=pillager,limit=1] CustomName").contains(" | Illagers"), out);
        assertTrue(GameRun.after(out, "tick step 40").contains("[Title to Dev] Illagers won"), out);
        // both sides gone at once: nobody won
        assertTrue(GameRun.after(out, "tick step 20").contains("Villagers and Wither - no winner"), out);
    }

    @Test
    void playerJoinsAndWarsAreCalledOff() {
        // the Woodland Covenant's one member, whichever type it drew
        String covenant = "@e[type=!player,type=!piglin,type=!piglin_brute,type=!hoglin,limit=1]";
        String kill = "damage " + covenant + " 1000 minecraft:player_attack by Dev";
        String out = GameRun.play(quiet(""), "--server", "solleno war start illagers nobody", "solleno war start undead undead",
                "solleno war start woodland_covenant bastion_legion 1", "attack " + covenant, kill,
                "solleno rep get Dev", "solleno war stop 7", "solleno war stop 1", "solleno war list");
        assertTrue(GameRun.after(out, "solleno war start illagers nobody")
                .contains("Unknown faction 'nobody'. Known: villagers, illagers, undead"), out);
        assertTrue(GameRun.after(out, "solleno war start undead undead").contains("A faction can't fight itself"), out);
        assertTrue(GameRun.after(out, "attack " + covenant)
                .contains("You attacked the Woodland Covenant. They now treat you as an enemy."), out);
        // The kill costs standing with the faction and its family (allies) and earns it with their enemies,
        // sub-factions of an enemy family too; its own neutral_to (iron_watch) beats the family enmity, and
        // factions without any entry (piglins) stay neutral.
        String rep = GameRun.after(out, "solleno rep get Dev");
        for (String line : new String[] {"Woodland Covenant: -5", "Illagers: -2", "Raven Clan: -2", "Villagers: 1",
                "Brass Guild: 1", "Iron Watch: 0", "Piglins: 0"})
            assertTrue(rep.contains(line), line + "\n" + rep);
        assertTrue(GameRun.after(out, "solleno war stop 7").contains("No war #7."), out);
        assertTrue(GameRun.after(out, "solleno war stop 1")
                .contains("⚔ The battle between Woodland Covenant and Bastion Legion was called off."), out);
        assertTrue(GameRun.after(out, "solleno war list").contains("No wars."), out);
    }

    /** A quiet game folder with the rule, where blazes fight ghasts. */
    static Path blazesAndGhasts(String rule) {
        Path dir = quiet("[faction_wars.rules]\n" + rule + "\n");
        GameRun.write(dir.resolve("config/solleno/factions.json"), "{\"_version\": 7, \"factions\": {"
                + "\"blazes\": {\"name\": \"Blazes\", \"members\": [{\"entity\": \"minecraft:blaze\", \"spawn_weight\": 1}]},"
                + "\"ghasts\": {\"name\": \"Ghasts\", \"members\": [{\"entity\": \"minecraft:ghast\", \"spawn_weight\": 1}]}}}");
        return dir;
    }

    /** The saved world, which lists every block that differs from the flat ground. */
    static String world(Path dir) throws IOException {
        return new String(new GZIPInputStream(Files.newInputStream(dir.resolve("world/level.dat"))).readAllBytes(),
                StandardCharsets.ISO_8859_1);
    }

    @Test
    void warFireAndBlastsOnlyWithEventFireAndUntilTheMapReset() throws IOException {
        for (String rule : new String[] {"event_fire = false", "restore_world = false", "restore_delay_seconds = 1"}) {
            Path dir = blazesAndGhasts(rule);
            GameRun.play(dir, "--server", "solleno war start blazes ghasts 3", "tick step 300", "kill @e[type=!player]", "tick step 60");
            String world = world(dir);
            boolean left = rule.startsWith("restore_world");
            assertEquals(left, world.contains("\u000eminecraft:fire"), "fire left with " + rule);
            // event_fire only takes the fire away: ghasts still blow holes, put back after the 10 s delay
            assertEquals(left || rule.startsWith("event_fire"), world.contains("\rminecraft:air"), "blast holes left with " + rule);
        }
    }

    @Test
    void fireballsInFlightGoWithAStoppedWar() throws IOException {
        Path dir = blazesAndGhasts("event_fire = true");
        GameRun.play(dir, "--server", "solleno war start blazes ghasts 3", "tick step 100", "solleno war stop 1", "tick step 20");
        assertTrue(!world(dir).contains("\u000eminecraft:fire"), "fire left after war stop");
    }
}
