/*
 * Runs one client session, with an empty mode string instead of --server, against two guards, and
 * checks access, renaming and recruiting. The script first opens a guard at -150 Villagers
 * reputation. It then sets 150 with Hero of the Village, types the name Rex and confirms Recruit.
 * Finally it tries Recruit again on the other guard of the same village.
 */
package dev.solleno.guard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The guard's window with a client: who may open it, renaming through it, and Recruit with its village cooldown. */
class GuardAccessTest {

    static final String NEAREST = "use @e[type=solleno:guard,limit=1,sort=nearest]";
    static String out;

    @BeforeAll
    static void play() {
        // Without natural sub-factions every guard serves the Villagers.
        Path dir = GameRun.config("[faction_wars.factions.natural_mobs]\nenabled = false\n");
        // The player stands at the origin, so NEAREST picks the guard at 2 64 2, which is the one
        // renamed and recruited.
        out = GameRun.play(dir, "", "summon solleno:guard 2 64 2", "summon solleno:guard 4 64 2",
                NEAREST, "solleno rep set Dev villagers -150", "use @e[type=solleno:guard,limit=1]",
                "solleno rep set Dev villagers 150", "effect give Dev minecraft:hero_of_the_village 600", NEAREST,
                "type Rex", "key enter", "data get entity @e[type=solleno:guard,limit=1,sort=nearest] CustomName",
                "click Recruit", "click Sure", "data get entity Dev Inventory", "use @e[type=solleno:guard,limit=1]",
                "click Recruit", "click Sure");
    }

    @Test
    void accessNeedsFriendlyOrHeroAndTheNameFieldRenamesTheGuard() {
        assertTrue(GameRun.after(out, NEAREST).contains("This guard doesn't trust you. You need Friendly reputation"), out);
        // At -150 reputation the refusal is the whole output, one action-bar line and nothing
        // more.
        assertEquals("[Action bar to Dev] This guard doesn't trust you.\n", GameRun.after(out, "use @e[type=solleno:guard,limit=1]"));
        assertTrue(GameRun.after(out, "data get entity @e[type=solleno:guard,limit=1,sort=nearest] CustomName").contains("\"Rex\""), out);
    }

    @Test
    void recruitedGuardTravelsInTheContractAndStartsTheVillageCooldown() {
        assertTrue(GameRun.after(out, "click Sure").contains("leaves the village and joins you. Use the contract to call him."), out);
        // The recruited guard's name travels in the contract item in the inventory.
        assertTrue(GameRun.after(out, "data get entity Dev Inventory").contains("CustomName:\"Rex\""), out);
        // Recruit is confirmed twice, so the search starts at the last "click Sure" and sees only
        // the refusal from the 60-minute village cooldown.
        assertTrue(out.substring(out.lastIndexOf("> click Sure")).contains("The village can't spare another guard yet. Come back in 60 minutes."), out);
    }
}
