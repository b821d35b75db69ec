package dev.solleno.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Iron's Spells turns an extra mob into a mage who casts (with a client, whose cast payloads take the round trip); an FTB Chunks claim counts as a base. */
class ModsTest {

    @Test
    void extraMobMageCastsAndClaimIsABase() {
        Path dir = GameRun.config("[iron_spells.spawn]\nextra_mob_mage_chance = 1.0\n"
                + "[iron_spells.spells]\nwhitelist = [\"irons_spellbooks:firebolt\"]\n");
        String zombie = "@e[type=zombie,limit=1]";
        String out = GameRun.play(dir, "--with irons_spellbooks,ftbchunks", "ftbchunks claim", "solleno event trigger hunt",
                "summon minecraft:zombie ~ ~ ~10", "data get entity " + zombie + " Equipment", "tick step 40",
                "data get entity " + zombie + " NeoForgeData", "data get entity @p Health");
        assertTrue(GameRun.after(out, "solleno event trigger hunt").contains("You are inside a base: FTB Chunks claim of dev."), out);
        String kit = GameRun.after(out, "data get entity " + zombie + " Equipment");
        assertTrue(kit.contains("mainhand:{id:\"irons_spellbooks:") && kit.contains("ISB_Spells:[{id:"), kit);
        assertTrue(GameRun.after(out, "data get entity " + zombie + " NeoForgeData").contains("\"solleno:mage\":1b"), out);
        assertTrue(GameRun.after(out, "data get entity @p Health").matches("(?s).*data: 1?[0-9]\\.[0-9]+f.*"), out);
    }
}
