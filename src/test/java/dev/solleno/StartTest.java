package dev.solleno;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start: the launcher constructs the mod, and lines typed there run as the op player's commands. */
class StartTest {

    @Test
    void summonTickAndExtraList() {
        String out = GameRun.server("summon minecraft:zombie ~ ~ ~5", "tick step 40", "solleno extra list");
        assertTrue(GameRun.after(out, "summon minecraft:zombie ~ ~ ~5").contains("Summoned new Zombie"), out);
        assertTrue(GameRun.after(out, "tick step 40").contains("Stepping 40 tick(s)"), out);
        String list = GameRun.after(out, "solleno extra list");
        assertTrue(list.contains("[AI] minecraft:zombie") && list.contains("entities.txt"), list);
    }
}
