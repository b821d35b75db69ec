package dev.solleno;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The stand-in world: time passes by tick steps, blocks, chest contents and mobs survive a restart. */
class WorldTest {

    @Test
    void worldSurvivesRestart() {
        Path dir = GameRun.newDir();
        String first = GameRun.play(dir, "--server", "tick step 30", "setblock ~ ~ ~3 minecraft:chest",
                "item replace block ~ ~ ~3 container.0 with minecraft:bread 5", "summon minecraft:zombie ~ ~ ~8");
        assertTrue(GameRun.after(first, "setblock ~ ~ ~3 minecraft:chest").contains("Changed the block at 0, 64, 3"), first);
        String second = GameRun.play(dir, "--server", "time query gametime", "data get block 0 64 3 Items[0].count",
                "kill @e[type=zombie]", "bogus");
        assertTrue(GameRun.after(second, "time query gametime").contains("The time is 30"), second);
        assertTrue(GameRun.after(second, "data get block 0 64 3 Items[0].count").contains("block data: 5"), second);
        assertTrue(GameRun.after(second, "kill @e[type=zombie]").contains("Killed Zombie"), second);
        assertTrue(GameRun.after(second, "bogus").contains("<--[HERE]"), second);
    }
}
