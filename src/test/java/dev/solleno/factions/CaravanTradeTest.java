package dev.solleno.factions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import org.junit.jupiter.api.Test;

/** Trading with a caravan's trader: offers from the default caravan_trades.json (family's), Friendly discount, rep gain, contracts from Friendly up. */
class CaravanTradeTest {

    static final String TYPES = "[faction_wars.caravan]\n"
            + "types = [\"brass_guild;minecraft:wandering_trader;minecraft:villager;minecraft:hoglin;any\"]\n";

    @Test
    void friendlyPlayerTradesWithTheTraderAndBuysAContract() {
        String trader = "@e[type=wandering_trader,limit=1]";
        String out = GameRun.play(WarTest.quiet(TYPES), "--server", "give Dev minecraft:emerald 21", "solleno event trigger caravan",
                "tp Dev " + trader, "use " + trader, "solleno rep set Dev brass_guild 150", "as Dev use " + trader,
                "caravan trade 1 3", "caravan trade 1 1", "caravan trade 1 2", "data get entity @s Inventory", "solleno rep get Dev");
        // Neutral: only the two trades; Friendly: 20 % off (brass_guild has no entry: the villagers' 3 emeralds for 6 bread
        // cost 2) and the contract for 20 emeralds
        assertTrue(!GameRun.after(out, "use " + trader).contains("[Trade 3]"), out);
        String offers = GameRun.after(out, "as Dev use " + trader);
        assertTrue(offers.contains("offers (20 % off):") && offers.contains("[Trade 1] 2 Emerald -> 6 Bread")
                && offers.contains("[Trade 3] 16 Emerald -> Mercenary Contract"), offers);
        assertTrue(GameRun.after(out, "caravan trade 1 2").contains("You need 4 Emerald."), out);
        String inv = GameRun.after(out, "data get entity @s Inventory");
        assertTrue(inv.contains("id:\"minecraft:emerald\",count:3") && inv.contains("id:\"minecraft:bread\",count:6")
                && inv.contains("Mercenary Contract"), inv);
        assertTrue(GameRun.after(out, "solleno rep get Dev").contains("Brass Guild: 154 (Friendly)"), out);
    }
}
