package dev.solleno.mercenary;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A mercenary hired from a contract (Friendly reputation needed) who follows his owner; /solleno merc errors. */
class MercenaryTest {

    static final String NEAR = "data get entity @e[type=solleno:guard,distance=..8,limit=1] Pos";
    static String out;

    @BeforeAll
    static void play() {
        out = GameRun.server("solleno merc contract Dev nobody", "solleno merc contract Dev villagers",
                "useitem", "solleno rep set Dev villagers 100", "useitem", "tp Dev 20 64 0", "tick step 100", NEAR,
                "solleno merc clear Dev");
    }

    @Test
    void contractNeedsFriendlyReputation() {
        assertTrue(GameRun.after(out, "useitem").contains("You need at least Friendly reputation with Villagers."), out);
    }

    @Test
    void mercCommandRefusesAnUnknownFactionAndClearsTheList() {
        assertTrue(GameRun.after(out, "solleno merc contract Dev nobody").contains("Unknown faction 'nobody'. Known: villagers"), out);
        assertTrue(GameRun.after(out, "solleno merc clear Dev").contains("Forgot 1 mercenaries of Dev."), out);
    }

    @Test
    void followingMercenaryKeepsUp() {
        assertTrue(GameRun.after(out, NEAR).contains("entity data"), out);
    }
}
