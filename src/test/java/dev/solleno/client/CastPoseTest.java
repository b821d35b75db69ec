package dev.solleno.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** A mage Armed Guard casting at a zombie is drawn with both arms raised (spell_cast payload, model hook). */
class CastPoseTest {

    @Test
    void castingMageRaisesBothArms() {
        Path dir = GameRun.config("[iron_spells.spawn]\narmed_guard_mage_chance = 1.0\n");
        String out = GameRun.play(dir, "--with irons_spellbooks", "click Keep it on", "click Singleplayer",
                "summon solleno:guard ~ ~ ~3", "summon minecraft:zombie ~ ~ ~8", "tick step 5", "screen");
        String view = GameRun.after(out, "screen");
        // 3π/4 on z: both arms raised out to the sides while the cast lasts.
        assertTrue(view.contains("render: Armed Guard") && view.contains("/135 left=") && view.contains("/-135\n"), view);
    }
}
