/*
 * Checks the Armed Guard from one shared server script plus a separate run for eating. The shared
 * script puts a bell at the origin and summons a guard beside it. It then teleports him 300 blocks
 * away and looks for him within 6 blocks again. After that it kills him to drop his pouch, summons
 * six villagers, and finally counts the guards the village gained.
 */
package dev.solleno.guard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Armed Guard: armed on summon, kept to his bell, pouch spilled on death, villages staffed, eats after a fight. */
class ArmedGuardTest {

    static String out;

    @BeforeAll
    static void play() {
        // The 100 damage kills the first guard before the villagers are summoned, so the final
        // kill counts only guards that came with the village.
        out = GameRun.server("setblock 0 64 0 minecraft:bell", "summon solleno:guard 5 64 5",
                "data get entity @e[type=solleno:guard,limit=1] Equipment", "tick step 40",
                "tp @e[type=solleno:guard] 300 64 0", "tick step 40",
                "data get entity @e[type=solleno:guard,distance=..6,limit=1] Pos",
                "damage @e[type=solleno:guard,limit=1] 100", "data get entity @e[type=item,name=Bread,limit=1] Item",
                "summon minecraft:villager 2 64 2", "summon minecraft:villager 2 64 2", "summon minecraft:villager 2 64 2",
                "summon minecraft:villager 2 64 2", "summon minecraft:villager 2 64 2", "summon minecraft:villager 2 64 2",
                "tick step 200", "kill @e[type=solleno:guard]");
    }

    @Test
    void summonedGuardHoldsAGun() {
        assertTrue(GameRun.after(out, "data get entity @e[type=solleno:guard,limit=1] Equipment").contains("GunId:\"tacz:"), out);
    }

    @Test
    void guardFarFromHisBellIsBroughtBack() {
        // Pos prints entity data only when some guard stands within 6 blocks of where the command
        // runs, which is how his return shows up.
        assertTrue(GameRun.after(out, "data get entity @e[type=solleno:guard,distance=..6,limit=1] Pos").contains("entity data"), out);
    }

    @Test
    void pouchDropsOnDeath() {
        // The dropped Bread stack must hold 4, matching what his pouch carried.
        assertTrue(GameRun.after(out, "data get entity @e[type=item,name=Bread,limit=1] Item").contains("count:4"), out);
    }

    @Test
    void guardEatsFromHisPouchOnceHisTargetIsDead() {
        // The guard takes 12 damage before a husk is summoned. After 360 ticks he must have dealt
        // with it and eaten back up to 13 health.
        String out = GameRun.server("summon solleno:guard 0 64 5", "damage @e[type=solleno:guard,limit=1] 12",
                "summon minecraft:husk 0 64 14", "tick step 360", "data get entity @e[type=solleno:guard,limit=1] Health");
        assertTrue(GameRun.after(out, "data get entity @e[type=solleno:guard,limit=1] Health").contains("13.0f"), out);
    }

    @Test
    void villageWithSixVillagersGetsThreeGuards() {
        // Six villagers must yield exactly three guards.
        assertTrue(GameRun.after(out, "kill @e[type=solleno:guard]").contains("Killed 3 entities"), out);
    }
}
