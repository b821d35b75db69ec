package dev.solleno.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solleno.GameRun;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** What the client shows in game: the gear score overlay and Armed Guards drawn as players. */
class InGameViewTest {

    @Test
    void inventoryShowsGearScoreAndReputation() {
        String out = GameRun.play(GameRun.newDir(), "", "click Keep it on", "click Singleplayer",
                "solleno rep set @s villagers 500", "item replace entity @s armor.head with minecraft:iron_helmet",
                "item replace entity @s armor.chest with minecraft:diamond_chestplate[enchantments={levels:{\"minecraft:protection\":4}}]",
                "tick step 40", "key e", "screen");
        String screen = GameRun.after(out, "screen");
        // Armour 2 + 8 and toughness 2 at 2.85 each, Protection IV at 2.25 a level: 34.2 + 9.
        assertTrue(screen.contains("InventoryScreen") && screen.contains("text: Gear score 43"), screen);
        assertTrue(screen.contains("text: Reputation: Villagers 500"), screen);
    }

    @Test
    void guardSkinsFromTheFolderAfterF3TAndAimingPose() {
        Path dir = GameRun.newDir();
        // The skin appears while the game runs, so only the reload (F3+T) can pick it up.
        String out = GameRun.play(dir, "", List.of("click Keep it on", "click Singleplayer", "summon solleno:guard ~ ~ ~3", "screen"),
                () -> {
                    skin(dir, "a_tiny.png", 32);
                    skin(dir, "scout_slim.png", 64);
                },
                List.of("key f3+t", "summon minecraft:ravager ~ ~ ~8", "tick step 10", "screen"));
        String before = GameRun.after(out, "screen");
        assertTrue(before.contains("render: Armed Guard") && before.contains("scale 0.9375"), before);
        assertFalse(before.contains("guard_skins/"), before);
        String after = out.substring(out.lastIndexOf("> screen"));
        // The 32x32 file sorts first but is skipped; *_slim gives the slim model. With a target (a ravager outlasts the
        // first shots) the gun is aimed.
        assertTrue(after.contains("slim) texture solleno:guard_skins/0_scout_slim.png"), after);
        assertTrue(after.contains("arms right=BOW_AND_ARROW"), after);
    }

    private static void skin(Path dir, String name, int size) {
        try {
            Path file = dir.resolve("config/solleno/skins/" + name);
            Files.createDirectories(file.getParent());
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
