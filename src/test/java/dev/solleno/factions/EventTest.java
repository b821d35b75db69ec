/*
 * Checks natural events by driving a server through GameRun with scripted commands and reading the
 * chat, title and command output after each one. Most runs start from WarTest.quiet, so only the
 * events the script forces take place. One test instead turns events on with a short check
 * interval and a certain battle, and toggles the game mode to see that creative players are
 * skipped. The caravan tests add settings to ARMED, and the gear-score test uses a default server.
 */
package dev.solleno.factions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Natural events forced by /solleno event trigger or rolled (never for creative players), gear score, /base and caravans with the side choice and the white flag. */
class EventTest {

    /**
     * Configures a single villagers caravan type whose entry lists solleno:guard, which the raid
     * test needs for guards that keep fighting a raiding player.
     */
    static final String ARMED = "[faction_wars.caravan]\ntypes = [\"villagers;minecraft:wandering_trader;solleno:guard;minecraft:llama;any\"]\n";

    @Test
    void huntsAmbushesBattlesAndSiegesAtTheBase() {
        // Events are numbered in order. The hunt is #1, the ambush #2 and the battle #3. The first
        // siege fails for lack of a base, the caravan is refused inside the base, and the second
        // siege becomes #4.
        String out = GameRun.play(WarTest.quiet(""), "--server", "solleno event trigger hunt", "kill @e[type=!player]",
                "tick step 40", "solleno event trigger ambush", "solleno event trigger battle", "solleno event trigger siege",
                "base set", "solleno event trigger caravan", "solleno event trigger siege");
        assertTrue(GameRun.after(out, "solleno event trigger hunt").contains("☠ HUNTED ☠"), out);
        assertTrue(GameRun.after(out, "tick step 40").contains("[Title to Dev] SURVIVED"), out);
        assertTrue(GameRun.after(out, "solleno event trigger ambush").contains("Started ambush #2 near Dev."), out);
        String battle = GameRun.after(out, "solleno event trigger battle");
        assertTrue(battle.contains("⚔ FACTION WAR ⚔") && battle.contains("Started battle #3"), battle);
        // a natural siege needs a base, and no other event starts inside one
        assertTrue(out.contains("You have no base here: use /base set"), out);
        assertTrue(GameRun.after(out, "base set").contains("Base set at 0, 64, 0."), out);
        assertTrue(GameRun.after(out, "solleno event trigger caravan").contains("You are inside a base"), out);
        // The siege command is issued twice, so the search starts at "base set" to see only the
        // second one's output.
        assertTrue(out.substring(out.indexOf("> base set")).contains("Started siege #4 near Dev."), out);
    }

    @Test
    void caravanSideChoiceToTheEnd() {
        // Caravan #9 does not exist, so the first raid command is refused. The player then sides
        // with the raiders on #1 and is teleported to a guard, and the final kill ends the caravan
        // as lost.
        String out = GameRun.play(WarTest.quiet(ARMED), "--server", "solleno event trigger caravan", "caravan raid 9",
                "caravan raid 1", "tp Dev @e[type=solleno:guard,limit=1]", "tick step 200", "solleno debug", "tick step 400",
                "kill @e[type=!player]", "solleno rep get Dev");
        assertTrue(GameRun.after(out, "solleno event trigger caravan").contains("Caravan #1, pick a side: [Escort] [Raid] [Stay out]"), out);
        assertTrue(GameRun.after(out, "caravan raid 9").contains("There is no running caravan #9."), out);
        assertTrue(GameRun.after(out, "caravan raid 1").contains("You side with the raiders."), out);
        // the caravan's Armed Guards keep fighting the raider
        assertTrue(!out.contains("trick of the light") && GameRun.after(out, "solleno debug").contains("Has no target: NO"), out);
        assertTrue(GameRun.after(out, "kill @e[type=!player]").contains("[Title to Dev] CARAVAN LOST"), out);
        // Raiding leaves the player at -100 with the Villagers, which shows as Hostile.
        assertTrue(GameRun.after(out, "solleno rep get Dev").contains("Villagers: -100 (Hostile)"), out);
    }

    @Test
    void escortWhoSurrendersIsNotPaid() {
        // The final kill spares the trader, the guards and the llamas, so only raiders die and the
        // caravan can still arrive.
        String out = GameRun.play(WarTest.quiet(ARMED + "raider_factions = [\"illagers\"]\nwaves_at_zero = 1\n"
                + "blocks_per_wave = 8\nextra_blocks = 16\n"), "--server", "solleno event trigger caravan", "caravan escort 1",
                "give Dev minecraft:white_banner", "tick step 590", "tick step 300",
                "kill @e[type=!player,type=!wandering_trader,type=!solleno:guard,type=!llama]", "tick step 500");
        // No raid has come within the first 590 ticks, so holding the banner does not yet count as
        // a surrender.
        assertTrue(!GameRun.after(out, "tick step 590").contains("white flag"), out);
        // no raider, no surrender: the flag counts once the raid comes
        assertTrue(GameRun.after(out, "tick step 300").matches("(?s).*RAID!.*You raised the white flag. Illagers took.*"), out);
        String end = GameRun.after(out, "tick step 500");
        // The caravan arrives, but the escort who surrendered gets no escort payment message.
        assertTrue(end.contains("CARAVAN ARRIVED") && !end.contains("You escorted"), end);
    }

    @Test
    void naturalEventsSkipCreativePlayers() {
        // A battle chance of 1.0 checked every 10 seconds means that 600 ticks, which is 30
        // seconds, give three checks, each of which would start a battle for an eligible player.
        Path dir = GameRun.config("[faction_wars.rules.events]\ncheck_interval_seconds = 10\n[faction_wars.rules.events.battle]\nchance = 1.0\n");
        String out = GameRun.play(dir, "--server", "gamemode creative", "tick step 600", "gamemode survival", "tick step 300");
        assertTrue(!GameRun.after(out, "tick step 600").contains("[Title to Dev]"), out);
        assertTrue(GameRun.after(out, "tick step 300").contains("[Title to Dev]"), out);
    }

    @Test
    void gearScoreScalesTheGroup() {
        // The first score command names no player and runs before any weapon is given. The gun is
        // a TACZ item picked by its GunId custom data.
        String out = GameRun.server("solleno event score", "give Dev minecraft:iron_sword",
                "give Dev tacz:modern_kinetic_gun[custom_data={GunId:\"tacz:ak47\"}]", "solleno event score Dev");
        assertTrue(GameRun.after(out, "solleno event score").contains("= 0 (best weapon: none)"), out);
        String armed = GameRun.after(out, "solleno event score Dev");
        // The sword scores melee 15 and the gun ranged 25, for a total of 40, which scales the mob
        // group by 0.76.
        assertTrue(armed.contains("melee 15, ranged 25 = 40") && armed.contains("Group score 40 -> mobs x0.76"), armed);
    }
}
