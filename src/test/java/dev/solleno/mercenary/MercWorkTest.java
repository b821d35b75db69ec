/*
 * Each test starts a fresh client game through play. It passes the setup screens, raises Villagers
 * reputation to 500, calls a mercenary with a contract and puts him in Work mode, then appends the
 * test's own commands. The tests check his work through his screen, entity data or block contents.
 */
package dev.solleno.mercenary;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A hired mercenary in Work mode farming a wheat field, keeping the camel stock and crafting at a table; off duty he
 * sleeps in a free bed.
 */
class MercWorkTest {

    private static final String MERC = "use @e[type=solleno:guard,limit=1]";

    private static String play(String... work) {
        // Reputation is raised before the contract is made. useitem then uses the contract, and
        // the last two lines open the mercenary and select Work.
        List<String> lines = new ArrayList<>(List.of("click Keep it on", "click Singleplayer", "solleno rep set @s villagers 500",
                "solleno merc contract @s villagers", "useitem", MERC, "click Work"));
        lines.addAll(List.of(work));
        // Every call gets a new game folder, so no test sees another's world.
        return GameRun.play(GameRun.newDir(), "", lines.toArray(String[]::new));
    }

    @Test
    void farmerHarvestsGrownWheatAndReplantsIt() {
        // Farmland and wheat are set three blocks along z, and the 1500 ticks leave room for more
        // than one harvest.
        String out = play("key escape", "setblock ~ ~-1 ~3 minecraft:farmland", "setblock ~ ~ ~3 minecraft:wheat",
                "tick step 1500", MERC, "screen");
        String pouch = GameRun.after(out, "screen");
        // Two harvests: the first one's seed was planted again.
        assertTrue(pouch.matches("(?s).*: Wheat x[2-9].*"), pouch);
    }

    @Test
    void herderSlaughtersSurplusAndBreedsUpToTheStock() {
        // The four "-" clicks bring the stock down to the 2 the assertions expect, and the four
        // cactus are handed over through the slot clicks.
        String out = play("tick step 1", "click Task", "tick step 1", "click -", "click -", "click -", "click -", "give @s minecraft:cactus 4",
                "click slot 51", "click slot 6", "key escape", "summon minecraft:camel ~2 ~ ~2", "summon minecraft:camel ~3 ~ ~2",
                "summon minecraft:camel ~2 ~ ~3", "summon minecraft:camel ~3 ~ ~3", "tick step 600", MERC, "screen", "key escape",
                "kill @e[type=minecraft:camel]");
        // Stock 2: two adults are slaughtered, the other two were fed and had a calf.
        assertTrue(GameRun.after(out, "screen").contains(": Cactus x2"), out);
        // Two of the four adults are slaughtered and the remaining pair has a calf, so three
        // camels are left to kill.
        assertTrue(GameRun.after(out, "kill @e[type=minecraft:camel]").contains("Killed 3 entities"), out);
    }

    @Test
    void offDutyMercenariesSleepInFreeBedsAndTheSecondTakesAnotherBed() {
        // Both head for the nearer red bed; whoever comes second finds it taken and goes to the blue one.
        String near = "data get entity @e[type=solleno:guard,limit=1,sort=nearest] SleepingZ";
        String far = "data get entity @e[type=solleno:guard,limit=1,sort=furthest] SleepingZ";
        // A second mercenary is hired after the player moves to 20 64 0, and nearest then picks
        // him. Both are set to Always before night falls.
        String out = play("click Always", "key escape", "tp @s 20 64 0", "solleno merc contract @s villagers", "useitem",
                "use @e[type=solleno:guard,limit=1,sort=nearest]", "click Work", "click Always", "key escape",
                "setblock 10 64 0 minecraft:red_bed", "setblock 10 64 14 minecraft:blue_bed", "time set night", "tick step 300", near, far);
        // SleepingZ holds the z of the bed each one sleeps in: 0 for the red bed and 14 for the
        // blue one.
        assertTrue(GameRun.after(out, near).contains("entity data: 0") && GameRun.after(out, far).contains("entity data: 14"), out);
    }

    @Test
    void crafterBakesBreadFromHisBarrelOnlyAtACraftingTable() {
        // The barrel three blocks along z is linked by sneaking and using it, then filled with 6
        // wheat. The slot clicks lay three wheat into the recipe grid, and a crafting table is
        // placed only after the first 100 ticks.
        String out = play("click Link barrels", "key escape", "setblock ~ ~ ~3 minecraft:barrel", "sneak", "useblock ~ ~ ~3", "sneak off",
                "item replace block ~ ~ ~3 container.0 with minecraft:wheat 6", MERC, "click Task", "tick step 1", "click Task",
                "tick step 1", "click Recipes...", "give @s minecraft:wheat 3", "click slot 45", "click slot 9", "click slot 10",
                "click slot 11", "click Save", "key escape", "tick step 100", "data get block ~ ~ ~3",
                "setblock ~ ~ ~-3 minecraft:crafting_table", "tick step 101", "data get block 0 64 3", MERC, "click Link barrels",
                "key escape", "sneak", "useblock 0 64 3");
        assertTrue(GameRun.after(out, "click Save").contains("Slot 1: Bread with exactly this pattern."), out);
        // Without a table in the work area no bread is made, and the barrel checked next holds
        // none.
        assertTrue(GameRun.after(out, "tick step 100").contains("There's no table in my work area to craft Bread at."), out);
        assertFalse(GameRun.after(out, "data get block ~ ~ ~3").contains("bread"), out);
        // 0 64 3 is the same barrel by absolute position, and it holds bread once the table
        // stands.
        assertTrue(GameRun.after(out, "data get block 0 64 3").contains("minecraft:bread"), out);
        // Using the linked barrel again in link mode unlinks it.
        assertTrue(GameRun.after(out, "useblock 0 64 3").contains("Unlinked."), out);
    }
}
