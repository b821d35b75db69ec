package dev.solleno.factions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.Test;

/** Normal mobs belong to factions (shown on their nameplates): enemies fight, allies spare each other. */
class RelationTest {

    @Test
    void enemiesFightAndAlliesSpareEachOther() {
        String ally = "damage @e[type=zombie,limit=1] 2 minecraft:arrow by @e[type=skeleton,limit=1]";
        String family = "damage @e[type=wither_skeleton,limit=1] 2 minecraft:mob_attack by @e[type=zombie,limit=1]";
        // at night: the undead would burn in the sun
        String out = GameRun.play(WarTest.quiet(""), "--server", "time set 14000", "summon minecraft:zombie ~ ~ ~5",
                "summon minecraft:skeleton ~ ~ ~7", "summon minecraft:wither_skeleton ~ ~ ~9", "tick step 200",
                "data get entity @e[type=zombie,limit=1] Health", ally, family, "summon minecraft:pillager ~ ~ ~-3",
                "tp Dev 300 64 300", "tick step 30", "data get entity @e[type=pillager,limit=1] Health");
        // each natural mob gets a faction of its family, main or sub-faction
        assertTrue(GameRun.after(out, "summon minecraft:zombie ~ ~ ~5").matches("(?s).*Zombie \\| (Undead|Grave Legion|Plague Choir)\n.*"), out);
        assertTrue(GameRun.after(out, "summon minecraft:pillager ~ ~ ~-3").matches("(?s).*Pillager \\| (Illagers|Woodland Covenant|Raven Clan)\n.*"), out);
        // undead and wither mobs (allied families) neither fight nor hurt each other by accident
        assertTrue(GameRun.after(out, "data get entity @e[type=zombie,limit=1] Health").contains("data: 20.0f"), out);
        assertTrue(GameRun.after(out, ally).contains("can't take damage"), out);
        assertTrue(GameRun.after(out, family).contains("can't take damage"), out);
        // a pillager and the undead fight, the player gone (full health is 24)
        assertTrue(GameRun.after(out, "data get entity @e[type=pillager,limit=1] Health").matches("(?s).*data: (1?[0-9]|2[0-3])\\.[0-9]+f.*"), out);
    }
}
