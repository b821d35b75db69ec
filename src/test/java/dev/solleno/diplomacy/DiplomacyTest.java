/*
 * Runs one scripted server session in @BeforeAll and checks its recorded output in three tests,
 * while one more test makes its own run with the truce turned off in the config. The shared script
 * plays three scenes. Bob holds a white banner before a guard and then hits it. Cat strikes a
 * guard twice, with a husk summoned in between. Dan carries a white banner named as the ominous
 * banner near a pillager. Each assertion reads the text that GameRun.after returns for one command
 * of the script.
 */
package dev.solleno.diplomacy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Diplomacy: the white flag and treachery, warnings and strikes, the ominous-banner disguise. */
class DiplomacyTest {

    /**
     * Cat's strike is issued twice in the script: the first draws the warning, and the second,
     * after the husk fight, makes him an aggressor.
     */
    static final String CAT_HITS = "as Cat attack @e[type=solleno:guard,limit=1,sort=nearest]";
    /**
     * Output of the shared run, set once before the tests and read by every test here except the
     * one with its own config.
     */
    static String out;

    @BeforeAll
    static void play() {
        // Cat is moved to 60 64 0 and Dan to 0 64 60, so each scene plays far from the others'
        // guards and mobs.
        out = GameRun.server("login Bob", "summon solleno:guard 2 64 2", "give Bob minecraft:white_banner",
                "tick step 20", "as Bob attack @e[type=solleno:guard,limit=1,sort=nearest]",
                "login Cat", "tp Cat 60 64 0", "summon solleno:guard 62 64 2", "tick step 20", CAT_HITS, "tick step 30",
                "summon minecraft:husk 62 64 8", "tick step 90", "data get entity @e[type=husk,limit=1] Health",
                CAT_HITS, "tick step 29", "login Dan", "tp Dan 0 64 60",
                "give Dan minecraft:white_banner[item_name='{\"translate\":\"block.minecraft.ominous_banner\"}']",
                "summon minecraft:pillager 3 64 62", "tick step 21", "as Dan attack @e[type=minecraft:pillager,limit=1]");
    }

    @Test
    void whiteFlagHoldsFireAndAnAttackUnderItIsTreachery() {
        assertTrue(GameRun.after(out, "tick step 20").contains("[Chat to Bob] <Guard> A white flag. Hold your fire!"), out);
        assertTrue(GameRun.after(out, "as Bob attack @e[type=solleno:guard,limit=1,sort=nearest]")
                .contains("<Guard> Treachery! They attacked under a white flag!"), out);
    }

    /** With the global truce off, armed guards still respect the white flag, so attacking one under it still breaks it. */
    @Test
    void armedGuardsWhiteFlagIsBrokenByAnAttackWithTheGlobalTruceOff() {
        String hit = "as Bob attack @e[type=solleno:guard,limit=1,sort=nearest]";
        // Bob holds white wool rather than a banner, and the assertion expects it to count as a
        // white flag too.
        String run = GameRun.play(GameRun.config("[diplomacy.truce]\nenabled = false\n"), "--server", "login Bob",
                "summon solleno:guard 2 64 2", "give Bob minecraft:white_wool", "tick step 20", hit);
        assertTrue(GameRun.after(run, hit).contains("<Guard> Treachery! They attacked under a white flag!"), run);
    }

    @Test
    void firstStrikeIsWarnedUnarmedStandsDownSecondMakesAnAggressor() {
        // The 30 ticks follow Cat's first strike, so both the warning and the stand-down must show
        // up in them.
        String warned = GameRun.after(out, "tick step 30");
        assertTrue(warned.contains("[Chat to Cat] <Guard> Hey! Watch it! Lower your weapon"), out);
        assertTrue(warned.contains("[Chat to Cat] <Guard> Good. Keep it that way."), out);
        // the stood-down player no longer holds the guard's target: he shoots the husk
        assertTrue(GameRun.after(out, "data get entity @e[type=husk,limit=1] Health").contains("No entity was found"), out);
        // The 29 ticks come right after the second strike, so the guard's order to open fire must
        // appear within them.
        assertTrue(GameRun.after(out, "tick step 29").contains("[Chat to Cat] <Guard> You'll pay for that! Open fire!"), out);
    }

    @Test
    void ominousBannerDisguisesUntilAnIllagerIsHit() {
        // The 21 ticks follow the pillager's summon, so Dan's disguise must be noticed within
        // them.
        assertTrue(GameRun.after(out, "tick step 21").contains("[Chat to Dan] The illagers take you for one of their own."), out);
        assertTrue(GameRun.after(out, "as Dan attack @e[type=minecraft:pillager,limit=1]").contains("Your cover is blown!"), out);
    }
}
