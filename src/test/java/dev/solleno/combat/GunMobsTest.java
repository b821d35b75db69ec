/*
 * One dedicated-server run, made once before all tests, spawns mobs under a config that arms every
 * extra mob with only the AK-47, keeps pillagers out of the gun AI and lets endermen dodge
 * bullets. Each test reads its own part of that shared output, or the guns.txt the run wrote.
 */
package dev.solleno.combat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Extra mobs armed on spawn shoot the player; their bullets slow him, endermen dodge them; guns.txt follows the filters. */
class GunMobsTest {

    /**
     * Output and folder of the single run, shared by every test; the tests only read them, so
     * their order does not matter.
     */
    static String out;
    static Path dir;

    @BeforeAll
    static void play() {
        dir = GameRun.config("[extra_mobs]\ngun_chance = 1.0\nai_excluded = [\"minecraft:pillager\"]\n[weapons]\nwhitelist = [\"tacz:ak47\"]\n"
                + "[ai]\nendermen_dodge_bullets = true\n[faction_wars]\nenabled = false\nconfig_version = 2\n");
        // The zombie and the pillager are killed before the guard, enderman and husk are summoned,
        // so the enderman lines are not affected by the first two mobs.
        out = GameRun.play(dir, "--server", "summon minecraft:zombie ~ ~ ~12", "summon minecraft:pillager ~ ~ ~-12",
                "data get entity @e[type=zombie,limit=1] Equipment", "tick step 20", "data get entity @p active_effects",
                "tick step 20", "data get entity @e[type=zombie,limit=1] Equipment.mainhand",
                "data get entity @e[type=pillager,limit=1] Equipment.mainhand", "kill @e[type=zombie]", "kill @e[type=pillager]",
                "summon solleno:guard ~ ~ ~2", "summon minecraft:enderman ~ ~ ~7", "summon minecraft:husk ~ ~ ~12",
                "tick step 30", "data get entity @e[type=enderman,limit=1] Health", "data get entity @e[type=enderman,limit=1] Pos");
    }

    @Test
    void zombieSpawnsWithChamberedGunAndOffhandAmmo() {
        String gear = GameRun.after(out, "data get entity @e[type=zombie,limit=1] Equipment");
        assertTrue(gear.contains("GunId:\"tacz:ak47\",GunFireMode:\"AUTO\",GunCurrentAmmoCount:30,HasBulletInBarrel:1b")
                && gear.contains("offhand:{id:\"tacz:ammo\",count:60,"), gear); // 2..4 magazines, capped at one stack
    }

    @Test
    void zombieShootsThePlayerAndSpendsAmmo() {
        // The window runs from the first tick step 20 to the first kill, covering both 20-tick
        // steps and the reads between them.
        assertTrue(out.substring(out.indexOf("> tick step 20"), out.indexOf("> kill")).contains("Dev was slain by Zombie"), out);
        // [12]?[0-9] matches 0 to 29, so at least one of the 30 rounds has been fired.
        assertTrue(GameRun.after(out, "data get entity @e[type=zombie,limit=1] Equipment.mainhand").matches("(?s).*GunCurrentAmmoCount:[12]?[0-9],.*"), out);
    }

    @Test
    void aiExcludedMobIsArmedButHoldsFire() {
        // The count is still 30, so the pillager fired no round.
        assertTrue(GameRun.after(out, "data get entity @e[type=pillager,limit=1] Equipment.mainhand").contains("GunCurrentAmmoCount:30,"), out);
    }

    @Test
    void riflePassingByLeavesSlowness() {
        assertTrue(GameRun.after(out, "data get entity @p active_effects").contains("minecraft:slowness"), out);
    }

    @Test
    void endermanInTheLineOfFireTeleportsUnhurt() {
        // 40.0 is an enderman's full health.
        assertTrue(GameRun.after(out, "data get entity @e[type=enderman,limit=1] Health").contains("data: 40.0f"), out);
        // The enderman was summoned at ~ ~ ~7; a position other than [0.5d,64.0d,7.5d] shows that
        // it has teleported.
        assertTrue(!GameRun.after(out, "data get entity @e[type=enderman,limit=1] Pos").contains("[0.5d,64.0d,7.5d]"), out);
    }

    @Test
    void gunsTxtRatesAndExplainsExclusions() throws IOException {
        // guns.txt is written to the config folder during the run; each checked line gives a gun's
        // class, whether it is allowed and, if not, why.
        String guns = Files.readString(dir.resolve("config/solleno/guns.txt"));
        assertTrue(guns.contains("# rifle -> rifle, allowed, rating 50"), guns);
        assertTrue(guns.contains("# pistol -> pistol, excluded (not in whitelist)"), guns);
    }
}
