package dev.solleno.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A Guard Villagers guard armed on join: pouch by sneak + right-click, resupply up to the cap, a warning before he shoots, gun and ammo kept from the drops. */
class GuardVillagersTest {

    static final String GUARD = "@e[type=guardvillagers:guard,limit=1]";
    static String out;

    @BeforeAll
    static void play() {
        Path dir = GameRun.config("[guards]\ngun_chance = 1.0\ndrop_chance = 0.01\n"
                + "[guards.resupply]\ninterval_seconds = 10\nmax_magazines = 5\nanywhere = true\n[weapons]\nwhitelist = [\"tacz:ak47\"]\n"
                + "[ammo]\nmin_magazines = 2\nmax_magazines = 2\n[faction_wars]\nenabled = false\nconfig_version = 2\n");
        out = GameRun.play(dir, "--with guardvillagers", "summon guardvillagers:guard ~ ~ ~3", "data get entity " + GUARD + " Equipment",
                "sneak", "use " + GUARD, "screen", "effect give @p minecraft:hero_of_the_village", "use " + GUARD, "screen",
                "key escape", "sneak off", "tick step 420", "solleno debug", "attack " + GUARD, "tick step 30", "kill " + GUARD, "kill @e[type=item]");
    }

    @Test
    void guardIsArmedWhenHeJoins() {
        assertTrue(GameRun.after(out, "data get entity " + GUARD + " Equipment").contains("GunId:\"tacz:ak47\""), out);
    }

    @Test
    void sneakRightClickOpensThePouchOnlyForWhomGuardVillagersAllows() {
        assertFalse(GameRun.after(out, "screen").contains("Guard Pouch"), out);
        String pouch = GameRun.after(out.substring(out.indexOf("> effect give")), "screen");
        assertTrue(pouch.contains("Guard Pouch") && pouch.contains("Ammo x60") && pouch.contains("Bread x4"), pouch);
    }

    @Test
    void resupplyCountsOffhandAndPouchAndStopsAtTheCap() {
        // 60 in the off hand + 60 in the pouch; one magazine more reaches 5 x 30, the next interval adds none
        assertTrue(GameRun.after(out, "solleno debug").contains("rounds: 31 in gun + 150 carried = 181"), out);
    }

    @Test
    void struckGuardWarnsAndLetsAnUnarmedPlayerStandDown() {
        String warned = GameRun.after(out, "tick step 30");
        assertTrue(warned.contains("<Guard> Hey! Watch it! Lower your weapon") && warned.contains("<Guard> Good. Keep it that way."), warned);
    }

    @Test
    void lowDropChanceKeepsGunAndAmmoButNotTheBreadFromTheDrops() {
        assertTrue(GameRun.after(out, "kill @e[type=item]").contains("Killed Bread"), out);
    }

    /** A guard armed only by /solleno guards reequip is marked as armed too, so the low drop_chance keeps his gun and ammo. */
    @Test
    void reequippedGuardKeepsGunAndAmmoOnTheLowDropChance() {
        Path dir = GameRun.config("[guards]\ngun_chance = 0.0\ndrop_chance = 0.01\n[faction_wars]\nenabled = false\nconfig_version = 2\n");
        String drops = GameRun.play(dir, "--server --with guardvillagers", "summon guardvillagers:guard ~ ~ ~3",
                "solleno guards reequip", "kill " + GUARD, "kill @e[type=item]");
        assertTrue(GameRun.after(drops, "kill @e[type=item]").contains("Killed Bread"), drops);
    }

    /** The M249's 200-round ammo stacks are held at 99; at the highest drop_chance (0.5) some of eight guards drop guns and ammo. */
    @Test
    void ammoStacksStayAt99AndHighDropChanceLetsGunsAndAmmoThrough() {
        Path dir = GameRun.config("[guards]\ngun_chance = 1.0\ndrop_chance = 0.5\n[weapons]\nwhitelist = [\"tacz:m249\"]\n"
                + "[faction_wars]\nenabled = false\nconfig_version = 2\n");
        String[] lines = new String[13];
        for (int i = 0; i < 8; i++) lines[i] = "summon guardvillagers:guard ~ ~ ~" + (i + 3);
        System.arraycopy(new String[] {"data get entity " + GUARD, "kill @e[type=guardvillagers:guard]",
                "kill @e[type=item,name=Bread]", "kill @e[type=item,name=Ammo]", "kill @e[type=item]"}, 0, lines, 8, 5);
        String drops = GameRun.play(dir, "--server --with guardvillagers", lines);
        String guard = GameRun.after(drops, "data get entity " + GUARD);
        // off hand 2..4 magazines of 100, pouch 2 x 100 = 99 + 99 + 2
        assertTrue(guard.contains("offhand:{id:\"tacz:ammo\",count:99,") && guard.contains("count:2,")
                && !guard.contains("max_stack_size\":200"), guard);
        assertTrue(GameRun.after(drops, "kill @e[type=item,name=Bread]").contains("Killed 8 entities"), drops);
        assertTrue(GameRun.after(drops, "kill @e[type=item,name=Ammo]").contains("Killed"), drops);
        assertTrue(GameRun.after(drops, "kill @e[type=item]").contains("Killed"), drops);
    }
}
