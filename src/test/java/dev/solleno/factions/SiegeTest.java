package dev.solleno.factions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.Test;

/** Sieges declared on the player: won with a reward chest, lost with the commander; breaches and the map reset. */
class SiegeTest {

    private static final String KILL = "kill @e[type=!player,type=!villager]";

    @Test
    void siegeIsWonWithRewardChestAndLostWithCommander() {
        String out = GameRun.play(WarTest.quiet(""), "--server",
                "solleno war declare illagers", "solleno war declare illagers",
                "tick step 200", KILL, "tick step 800", KILL, "tick step 800", KILL, "tick step 400",
                "item replace block 0 64 -1 container.26 with minecraft:iron_sword", "data get block 0 64 -1 Items[0].id",
                "solleno rep get Dev", "solleno war declare undead", "kill @e[type=villager]");
        String start = GameRun.after(out, "solleno war declare illagers");
        assertTrue(start.contains("[Title to Dev] ⚔ SIEGE ⚔") && start.contains("Siege #1 started."), start);
        assertTrue(out.contains("You are already under siege (war #1)."), out);
        assertTrue(out.contains("[Title to Dev] Wave 3/3: Their leader"), out);
        String won = GameRun.after(out, "tick step 400");
        assertTrue(won.contains("[Title to Dev] VICTORY") && won.contains("I left you some supplies right next to me."), won);
        // the chest next to the commander is filled from solleno:chests/war_reward once it is touched (the sword is
        // put in its last slot, so the first item listed is loot)
        String item = GameRun.after(out, "data get block 0 64 -1 Items[0].id");
        assertTrue(item.matches("(?s).*\"minecraft:(emerald|iron_ingot|gold_ingot|bread|diamond)\".*"), item);
        // factions hostile to the attackers think better of the winner
        assertTrue(GameRun.after(out, "solleno rep get Dev").contains("Villagers: 20"), out);
        assertTrue(GameRun.after(out, "kill @e[type=villager]").contains("[Title to Dev] SIEGE LOST"), out);
    }

    @Test
    void breachSparesUnbreakableBlocksAndMapIsReset() {
        String out = GameRun.play(WarTest.quiet(""), "--server", "setblock 2 64 1 minecraft:chest",
                "setblock ~-2 ~ ~1 minecraft:bell", "solleno war declare illagers", "tick step 1200",
                "setblock -2 64 1 minecraft:bell", "data get block 2 64 1 id", "setblock -1 63 0 minecraft:grass_block",
                "solleno war stop", "tick step 300", "setblock 1 63 0 minecraft:grass_block");
        assertTrue(GameRun.after(out, "tick step 1200").contains("They blew a hole in our defences!"), out);
        // bell and chest (#solleno:siege_unbreakable) stand, the ground next to the commander was blown away
        assertTrue(GameRun.after(out, "setblock -2 64 1 minecraft:bell").contains("Could not set the block"), out);
        assertTrue(GameRun.after(out, "data get block 2 64 1 id").contains("\"minecraft:chest\""), out);
        assertTrue(GameRun.after(out, "setblock -1 63 0 minecraft:grass_block").contains("Changed the block"), out);
        // after the restore delay the blown ground is back
        assertTrue(GameRun.after(out, "setblock 1 63 0 minecraft:grass_block").contains("Could not set the block"), out);
    }
}
