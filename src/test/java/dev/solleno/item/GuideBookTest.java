/*
 * Starts a server with Patchouli twice on the same game folder, so the second start is a rejoin,
 * and checks the inventory after each start.
 */
package dev.solleno.item;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** With Patchouli the field manual is handed out on the first join only. */
class GuideBookTest {

    @Test
    void fieldManualOnFirstJoinOnly() {
        Path dir = GameRun.newDir();
        String first = GameRun.play(dir, "--server --with patchouli", "data get entity Dev Inventory");
        assertTrue(GameRun.after(first, "data get entity Dev Inventory").contains("\"patchouli:book\":\"solleno:field_manual\""), first);
        String second = GameRun.play(dir, "--server --with patchouli", "data get entity Dev Inventory");
        // On the rejoin the player still holds a single stack of one item and slot 1 stays empty,
        // so no second manual was handed out.
        assertTrue(GameRun.after(second, "data get entity Dev Inventory").contains("count:1,"), second);
        assertTrue(!GameRun.after(second, "data get entity Dev Inventory").contains("Slot:1"), second);
    }
}
