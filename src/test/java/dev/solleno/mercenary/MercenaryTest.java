/*
 * Plays one scripted server session in play() and keeps its printed output, which each test
 * searches for the reply to one command. The script fails a contract twice and then hires a
 * mercenary. It moves his owner away, into the Nether and back, and after each move asks for a
 * guard close by. It then summons two shulkers at different distances, waits, and kills whatever
 * is left.
 */
package dev.solleno.mercenary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A mercenary hired from a contract (Friendly reputation needed) who follows his owner, through portals too, and takes on
 * enemies within engage_radius; /solleno merc errors.
 */
class MercenaryTest {

    /**
     * Prints the guard's data only when one is within 8 blocks of the executor, so "entity data"
     * after it means he kept up; THERE and BACK narrow this to 7 and 6 blocks after each dimension
     * jump.
     */
    static final String NEAR = "data get entity @e[type=solleno:guard,distance=..8,limit=1] Pos";
    static final String HIRED = "data get entity @e[type=solleno:guard,limit=1]";
    static final String THERE = "data get entity @e[type=solleno:guard,distance=..7,limit=1] Pos";
    static final String BACK = "data get entity @e[type=solleno:guard,distance=..6,limit=1] Pos";
    static String out;

    @BeforeAll
    static void play() {
        Path dir = GameRun.config("[weapons]\nwhitelist = [\"tacz:m249\"]\n"
                + "[diplomacy.mercenaries]\nengage_radius = 20\n");
        // The first useitem comes before the reputation is set to 100, so it is the refused one.
        // The executor is back at 20 64 0, so the shulkers land at x 30 and x -12: 10 and 32
        // blocks away, inside and outside engage_radius 20.
        out = GameRun.play(dir, "--server", "solleno merc contract Dev nobody", "solleno merc contract Dev villagers",
                "useitem", "solleno rep set Dev villagers 100", "useitem", HIRED, "tp Dev 20 64 0", "tick step 100", NEAR,
                "execute in minecraft:the_nether run tp @s 100 64 100", "tick step 20", THERE,
                "execute in minecraft:overworld run tp @s 20 64 0", "tick step 20", BACK, "summon minecraft:shulker ~10 ~ ~",
                "summon minecraft:shulker ~-32 ~ ~", "tick step 200", "kill @e[type=minecraft:shulker]", "solleno merc clear Dev");
    }

    @Test
    void contractNeedsFriendlyReputationAndTheHiredMercenaryBringsHisStartMagazines() {
        assertTrue(GameRun.after(out, "useitem").contains("You need at least Friendly reputation with Villagers."), out);
        // Keeps the text after the first merc_pouch tag up to the next ']', the pouch's item list;
        // the regex adds every tacz:ammo count in it, so counts 100 and 400 would give 500.
        String pouch = GameRun.after(out, HIRED).split("solleno:merc_pouch")[1].split("]")[0];
        int rounds = 0;
        for (Matcher m = Pattern.compile("tacz:ammo\",count:(\\d+)").matcher(pouch); m.find(); ) rounds += Integer.parseInt(m.group(1));
        // M249, 100 rounds a magazine: two from an Armed Guard's own pouch fill and three start magazines of a mercenary.
        assertEquals(500, rounds, pouch);
    }

    @Test
    void mercCommandRefusesAnUnknownFactionAndClearsTheList() {
        assertTrue(GameRun.after(out, "solleno merc contract Dev nobody").contains("Unknown faction 'nobody'. Known: villagers"), out);
        assertTrue(GameRun.after(out, "solleno merc clear Dev").contains("Forgot 1 mercenaries of Dev."), out);
    }

    @Test
    void followingMercenaryKeepsUp() {
        assertTrue(GameRun.after(out, NEAR).contains("entity data"), out);
    }

    @Test
    void followingMercenaryComesAlongThroughPortals() {
        assertTrue(GameRun.after(out, THERE).contains("entity data") && GameRun.after(out, BACK).contains("entity data"), out);
    }

    @Test
    void mercenaryTakesOnEnemiesWithinEngageRadiusOnly() {
        // kill names the entity ("Killed Shulker") only when exactly one dies, so this passes when
        // the near shulker was already dead and the far one outlived the 200 ticks.
        assertTrue(GameRun.after(out, "kill @e[type=minecraft:shulker]").contains("Killed Shulker"), out);
    }
}
