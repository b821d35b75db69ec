/*
 * One server run, shared by both tests, leaves an Armed Guard with rounds only in his gun and a
 * bell twenty blocks away, and puts a second guard far off at x 300 with a husk ten blocks from
 * him. The tests read the chat, debug and position lines that the run printed.
 */
package dev.solleno.combat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An Armed Guard with no spare ammo walks to the bell and restocks to the cap; a husk far from anyone hunts a guard; the broken bell's station is lost. */
class ResupplyTest {

    /**
     * Filled once by play and read by both tests.
     */
    static String out;

    @BeforeAll
    static void play() {
        // Zero magazines on spawn and in the pouch leave the guard only what is in his gun, and
        // attack_monsters false keeps him from shooting the husk.
        Path dir = GameRun.config("[weapons]\nwhitelist = [\"tacz:ak47\"]\n[ammo]\nmin_magazines = 0\nmax_magazines = 0\n"
                + "[armed_guard.combat]\nattack_monsters = false\n[armed_guard.pouch]\nstart_magazines = 0\n"
                + "[faction_wars]\nenabled = false\nconfig_version = 2\n");
        out = GameRun.play(dir, "--server", "setblock ~ ~ ~20 minecraft:bell", "summon solleno:guard ~ ~ ~4",
                "summon solleno:guard 300 64 0", "summon minecraft:husk 310 64 0", "tick step 100", "solleno debug",
                "data get entity @e[type=solleno:guard,sort=furthest,limit=1] Pos", "data get entity @e[type=husk,limit=1] Pos", "break 0 64 20");
    }

    @Test
    void lowGuardWalksToTheBellAndRestocksToTheCapUntilTheBellIsBroken() {
        String walk = GameRun.after(out, "tick step 100");
        assertTrue(walk.contains("<Guard> Running low on ammo! Heading to Station Alpha to resupply.")
                && walk.contains("<Guard> Restocked. Heading back to my post."), walk);
        // max_magazines 6 of 30 rounds, counted over pouch and off hand
        assertTrue(GameRun.after(out, "solleno debug").contains("rounds: 31 in gun + 180 carried = 211"), out);
        // The block broken here is the bell set at ~ ~ ~20.
        assertTrue(GameRun.after(out, "break 0 64 20").contains("Supply Station Alpha is lost."), out);
    }

    @Test
    void huskFarFromPlayersHuntsAGuardThatLeavesMonstersAlone() {
        double[] guard = pos(GameRun.after(out, "data get entity @e[type=solleno:guard,sort=furthest,limit=1] Pos"));
        double[] husk = pos(GameRun.after(out, "data get entity @e[type=husk,limit=1] Pos"));
        // Only x and z are compared, and a distance under 4 blocks means the husk has closed in on
        // the guard.
        assertTrue(Math.hypot(guard[0] - husk[0], guard[2] - husk[2]) < 4, out);
    }

    static double[] pos(String data) {
        // Greedy matches keep the text between the last [ and the last ], then every d is removed:
        // [1.5d,64.0d,3.5d] gives 1.5, 64.0 and 3.5.
        String[] xyz = data.replaceAll("(?s).*\\[(.*)].*", "$1").replace("d", "").split(",");
        return new double[] {Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])};
    }
}
