package dev.solleno.factions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.Test;

/** [faction_wars.rules] sun_protection: the undead of a war don't burn in daylight. */
class SunProtectionTest {

    @Test
    void warUndeadDontBurnInDaylight() {
        // an undead war member of any type that burns (not a husk)
        String member = "data get entity @e[type=!player,type=!pillager,type=!vindicator,type=!evoker,type=!ravager,type=!husk,limit=1]";
        String out = GameRun.play(WarTest.quiet(""), "--server", "time set 1000", "solleno war start undead illagers 3", "tick step 30", member);
        String war = GameRun.after(out, member);
        assertTrue(war.contains("solleno:war_member") && war.contains("Fire:0,") && !war.contains("head:{"), war);
    }
}
