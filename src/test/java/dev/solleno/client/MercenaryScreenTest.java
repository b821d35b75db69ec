/*
 * Drives a single-player client through the orders window of Armed Guards and contracted
 * mercenaries, and checks the screen dumps and chat lines that each typed step prints. Each test
 * is one game run in a new folder. GameRun.after reads the output of the first matching typed
 * line, so a command that is run twice is read a second time through lastIndexOf.
 */
package dev.solleno.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.Test;

/** The orders window of guards and mercenaries, with its buttons, and the recipe editor behind it. */
class MercenaryScreenTest {

    /**
     * The second test summons no guard, so this selector finds the one that joins when the
     * contract item is used.
     */
    private static final String GUARD = "use @e[type=solleno:guard,limit=1]";

    @Test
    void guardWindowShowsGearAndNameButNoOrders() {
        String out = GameRun.play(GameRun.newDir(), "", "click Keep it on", "click Singleplayer",
                "summon solleno:guard ~ ~ ~2", "solleno rep set @s villagers 500", "solleno rep set @s brass_guild 500",
                "solleno rep set @s iron_watch 500", GUARD, "screen");
        String guardView = GameRun.after(out, "screen");
        // Friendly villagers open the guard's gear and name, but no orders; Recruit needs the hero effect.
        assertTrue(guardView.contains("MercenaryScreen") && guardView.contains("field: Name = \"Armed Guard\"")
                && guardView.contains("slot 4: Modern Kinetic Gun"), guardView);
        // Fails if either of the two buttons is shown.
        assertFalse(guardView.contains("button: Follow") || guardView.contains("button: Recruit"), guardView);
    }

    @Test
    void mercenaryOrdersRenameRecipesAndDismiss() {
        String out = GameRun.play(GameRun.newDir(), "", "click Keep it on", "click Singleplayer",
                "solleno rep set @s villagers 500", "solleno merc contract @s villagers", "useitem", GUARD,
                "click Wait here", "tick step 1", "screen", "type Bob", "key enter", "solleno merc list @s",
                "click Work", "tick step 1", "click Task", "tick step 1", "click Task", "tick step 1", "click Recipes...",
                "screen 0 0", "click Back", "screen 1 1", "click Dismiss", "click Sure?", "tick step 1", "screen 2 2",
                "solleno merc list @s");
        assertTrue(GameRun.after(out, "useitem").contains("[Mercenary] Armed Guard joins you."), out);
        String waiting = GameRun.after(out, "screen");
        // The newline right after Follow checks that this button carries no (inactive) mark, while
        // Wait here, the order just given, does.
        assertTrue(waiting.contains("text: Waiting") && waiting.contains("button: Wait here (inactive)")
                && waiting.contains("button: Follow\n"), waiting);
        // This reads the first merc list, run after Bob was typed into the Name field and
        // confirmed with Enter.
        assertTrue(GameRun.after(out, "solleno merc list @s").contains("  Bob (solleno:guard, villagers)"), out);
        assertTrue(GameRun.after(out, "screen 0 0").contains("screen: dev.solleno.client.MercRecipesScreen"), out);
        String back = GameRun.after(out, "screen 1 1");
        assertTrue(back.contains("MercenaryScreen") && back.contains("button: Task: Crafting"), back);
        assertTrue(GameRun.after(out, "click Sure?").contains("[Mercenary] Bob leaves your service."), out);
        // After Dismiss and its Sure? confirmation, no window is open.
        assertTrue(GameRun.after(out, "screen 2 2").contains("screen: none"), out);
        // lastIndexOf reaches the second merc list, since after would return the first one.
        assertTrue(out.substring(out.lastIndexOf("> solleno merc list")).contains("Mercenaries of Dev: 0 /"), out);
    }
}
