package dev.solleno.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.Test;

/** The Fixer window a wanted poster leads to: the fine, paying it, and the reputation bought back. */
class FixerScreenTest {

    @Test
    void posterFixerShortThenPaidBuysReputationBack() {
        String use = "use @e[type=minecraft:villager,limit=1]";
        String out = GameRun.play(GameRun.newDir(), "", "click Keep it on", "click Singleplayer",
                "solleno rep set @s villagers -300", "solleno poster @s", "useitem", use, "screen", "click Close",
                "give @s minecraft:emerald 10", use, "click Buy free", "screen", "data get entity @s Inventory");
        assertTrue(GameRun.after(out, "useitem").contains("[Fixer] Heard you've got trouble"), out);
        String offer = GameRun.after(out, "screen");
        // One started 100 below the limit (-200) costs the default fine of 4 emeralds; without them no deal.
        assertTrue(offer.contains("FixerScreen") && offer.contains("text: -300 Hostile") && offer.contains("text: x4")
                && offer.contains("button: Buy free (inactive)"), offer);
        assertTrue(GameRun.after(out, "click Buy free").contains("Villagers will forget about you. Reputation now -200."), out);
        assertTrue(out.substring(out.lastIndexOf("> screen")).contains("You're clean."), out);
        assertTrue(GameRun.after(out, "data get entity @s Inventory").contains("id:\"minecraft:emerald\",count:6"), out);
    }
}
