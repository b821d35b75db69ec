/*
 * Places a plains village twice, first with default settings and then with guards_per_piece set to
 * 0, and counts the guards killed within 3 blocks of the command source.
 */
package dev.solleno.guard;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** [armed_guard.village] structure_pieces: a generated village's iron golem piece gets guards_per_piece Armed Guards. */
class PieceGuardsTest {

    static final String KILL = "kill @e[type=solleno:guard,distance=..3]";

    @Test
    void ironGolemPieceGetsTwoGuardsAndNoneWithZeroPerPiece() {
        String out = GameRun.server("place structure minecraft:village_plains", KILL);
        assertTrue(GameRun.after(out, KILL).contains("Killed 2 entities"), out);

        Path dir = GameRun.config("[armed_guard.village]\nguards_per_piece = 0\n");
        out = GameRun.play(dir, "--server", "place structure minecraft:village_plains", KILL);
        // With zero guards per piece, the kill finds nothing, so its output has no "Killed" line
        // at all.
        assertFalse(GameRun.after(out, KILL).contains("Killed"), out);
    }
}
