/*
 * Plays one shared server session in play(), and most tests search its output for the reply to a
 * given command; two tests play their own sessions. In the shared script each refused command runs
 * beside its successful twin, and it ends with both members leaving. teamsShareReputation runs one
 * scenario with the built-in faction command and again with an FTB Teams party. The limits test
 * plays twice on one game directory, so the second run reads what the first saved.
 */
package dev.solleno.teams;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /faction teams without FTB Teams: joining by invite, no friendly fire, shared reputation (also in an FTB party), the command errors and max_members. */
class TeamTest {

    /**
     * Sent twice with 20 ticks between; the mercenary's Health read after the second hit tells
     * whether either landed.
     */
    static final String BOB_HITS_MERC = "as Bob attack @e[type=solleno:guard,limit=1,sort=nearest]";
    static String out;

    @BeforeAll
    static void play() {
        // Bob's first join comes before any invite, so it is refused. Dev's Health is read with
        // two selectors so each reading has its own command text: the first after Bob's hit, the
        // second after Cat's. The extra guard at 40 64 0 is 2 blocks from where Bob is moved.
        out = GameRun.server("login Bob", "login Cat", "faction create Red", "as Bob faction join Red", "faction invite Bob",
                "as Bob faction join Red", "faction info", "as Bob attack Dev", "data get entity Dev Health",
                "as Cat attack Dev", "data get entity @a[name=Dev,limit=1] Health",
                "as Bob faction kick Dev", "faction join Nope", "as Cat faction create Red",
                "solleno merc contract Dev villagers", "solleno rep set Dev villagers 100", "useitem", "tick step 20",
                BOB_HITS_MERC, "tick step 20", BOB_HITS_MERC, "tick step 20",
                "data get entity @e[type=solleno:guard,limit=1] Health", "as Cat use @e[type=solleno:guard,limit=1,sort=nearest]",
                "summon solleno:guard 40 64 0", "tp Bob 38 64 0", "faction leave", "as Bob faction leave",
                "as Bob use @e[type=solleno:guard,limit=1,sort=nearest]");
    }

    @Test
    void invitedPlayerJoinsTheTeamAndTheLastOneLeavingDisbandsIt() {
        assertTrue(GameRun.after(out, "faction invite Bob").contains("[Chat to Bob] Dev invites you to the team Red [Join]"), out);
        String info = GameRun.after(out, "faction info");
        // Members other than the owner are listed indented by two spaces.
        assertTrue(info.contains("Team Red (2 members)") && info.contains("Dev (owner)") && info.contains("  Bob"), info);
        // the leaving owner hands over
        assertTrue(GameRun.after(out, "faction leave").contains("[Chat to Bob] Dev left the team. Owner: Bob."), out);
        assertTrue(GameRun.after(out, "as Bob faction leave").contains("It had no members left and was disbanded."), out);
    }

    @Test
    void teammatesCantHurtEachOther() {
        // Still 20.0f after the teammate's hit, but 19.0f once Cat, who is outside the team, has
        // hit too.
        assertTrue(GameRun.after(out, "data get entity Dev Health").contains("20.0f"), out);
        assertTrue(GameRun.after(out, "data get entity @a[name=Dev,limit=1] Health").contains("19.0f"), out);
    }

    /** The blocked hit on a teammate's mercenary counts no strike with the village; only the owner's team opens him. */
    @Test
    void teammatesMercenaryTakesNoStrikeAndOpensOnlyForHisTeam() {
        assertTrue(GameRun.after(out, "data get entity @e[type=solleno:guard,limit=1] Health").contains("20.0f"), out);
        assertTrue(GameRun.after(out, "as Bob use @e[type=solleno:guard,limit=1,sort=nearest]").contains("You need"), out);
        assertTrue(GameRun.after(out, "as Cat use @e[type=solleno:guard,limit=1,sort=nearest]").contains("This mercenary serves Dev."), out);
    }

    /** A teammate's kill changes the team's reputation, read by every member and not by others; a leaver gets his own back. */
    @Test
    void teamsShareReputation() {
        // The local out below shadows the shared field, so these checks read only this session.
        for (String team : new String[] {"faction", "ftbteams party"}) {
            // Dev makes the team and Bob, holding 300 Villagers reputation, joins. During the war
            // Bob deals 1000 damage to one entity that is not a player, piglin, piglin brute or
            // hoglin.
            String out = GameRun.play(GameRun.config("[faction_wars.rules.events]\nenabled = false\n"),
                    team.equals("faction") ? "--server" : "--server --with ftbteams", "login Bob", "login Cat",
                    "solleno rep set Bob villagers 300", team + " create Red", team + " invite Bob", "as Bob " + team + " join Red",
                    "solleno war start woodland_covenant bastion_legion 1", "damage @e[type=!player,type=!piglin,type=!piglin_brute,"
                    + "type=!hoglin,limit=1] 1000 minecraft:player_attack by Bob", "solleno rep get Dev", "solleno rep get Cat",
                    "as Bob " + team + " leave", "solleno rep get Bob");
            assertTrue(GameRun.after(out, "solleno rep get Dev").contains("Woodland Covenant: -5"), out);
            assertTrue(GameRun.after(out, "solleno rep get Cat").contains("Woodland Covenant: 0"), out);
            String bob = GameRun.after(out, "solleno rep get Bob");
            // After leaving, Bob reads his own 300 Villagers again and 0 Woodland Covenant, so the
            // -5 Dev sees stays with the team rather than following him.
            assertTrue(bob.contains("Villagers: 300") && bob.contains("Woodland Covenant: 0"), out);
        }
    }

    @Test
    void commandErrors() {
        assertTrue(GameRun.after(out, "as Bob faction join Red").contains("You need an invite from Red to join."), out);
        assertTrue(GameRun.after(out, "as Bob faction kick Dev").contains("Only the team owner (Dev) can do that."), out);
        assertTrue(GameRun.after(out, "faction join Nope").contains("There is no such team."), out);
        assertTrue(GameRun.after(out, "as Cat faction create Red").contains("A team called Red already exists."), out);
    }

    /** max_members and max_per_player from the config; teams and hired mercenaries are saved with the world. */
    @Test
    void limitsFromTheConfigAndStateSurvivesARestart() {
        Path dir = GameRun.config("[diplomacy.teams]\nmax_members = 1\n"
                + "[diplomacy.mercenaries]\nmax_per_player = 1\n");
        String full = GameRun.play(dir, "--server", "login Bob", "faction create Red", "faction invite Bob",
                "solleno merc contract Dev villagers", "solleno rep set Dev villagers 100", "useitem",
                "solleno merc contract Dev villagers", "useitem");
        // With max_members = 1 the owner alone fills the team, so the invite is refused at once.
        assertTrue(GameRun.after(full, "faction invite Bob").startsWith("[Chat to Dev] Your team is full.\n"), full);
        // Both hires send the same useitem text, so the reply to the second is read from the last
        // echoed "> useitem" onward.
        assertTrue(full.substring(full.lastIndexOf("> useitem")).contains("You already lead 1 mercenaries."), full);
        // Plays again on the same directory without creating anything, so the team and mercenary
        // must come from saved state; "1/1" shows the configured limit.
        String again = GameRun.play(dir, "--server", "faction info", "solleno merc list Dev");
        assertTrue(GameRun.after(again, "faction info").contains("Team Red (1/1 members)"), again);
        assertTrue(GameRun.after(again, "solleno merc list Dev").contains("(solleno:guard, villagers)"), again);
    }
}
