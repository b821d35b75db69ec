package dev.solleno.client;

import com.mojang.blaze3d.platform.NativeImage;

import dev.solleno.SolleNo;
import dev.solleno.guard.ArmedGuard;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/**
 * Guard skins from config/solleno/skins/*.png (64x64 player skins, *_slim.png = slim arms), read at
 * start and on every resource reload (F3+T). Each guard keeps one skin, picked by its UUID; without
 * any files the vanilla default skins are used the same way.
 */
public final class GuardSkins {

    public record Skin(ResourceLocation texture, boolean slim) {}

    /** Runs on the game thread, so the textures can be registered right there. */
    public static final ResourceManagerReloadListener RELOAD = manager -> reload();

    private static volatile List<Skin> skins = List.of();

    private GuardSkins() {}

    /** Called twice per guard and frame: no I/O here. */
    public static Skin of(ArmedGuard guard) {
        List<Skin> list = skins;
        if (list.isEmpty()) {
            PlayerSkin skin = DefaultPlayerSkin.get(guard.getUUID());
            return new Skin(skin.texture(), skin.model() == PlayerSkin.Model.SLIM);
        }
        return list.get(Math.floorMod(guard.getUUID().hashCode(), list.size()));
    }

    private static void reload() {
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        for (Skin old : skins) textures.release(old.texture());
        List<Skin> loaded = new ArrayList<>();
        Path dir = SolleNo.configFolder().resolve("skins");
        List<Path> files;
        try {
            Files.createDirectories(dir);
            try (Stream<Path> s = Files.list(dir)) {
                // Sorted, so a guard gets the same skin after a restart as long as the files stay.
                files = s.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png")).sorted().toList();
            }
        } catch (IOException e) {
            SolleNo.LOGGER.warn("Could not read the guard skins folder {}", dir, e);
            files = List.of();
        }
        for (Path file : files) {
            String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
            try (InputStream in = Files.newInputStream(file)) {
                NativeImage image = NativeImage.read(in);
                if (image.getWidth() != 64 || image.getHeight() != 64) {
                    SolleNo.LOGGER.warn("Guard skin {} is {}x{}, not 64x64; skipped", name, image.getWidth(), image.getHeight());
                    image.close();
                    continue;
                }
                // The index keeps ids apart when two file names clean up to the same path.
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(SolleNo.MODID,
                        "guard_skins/" + loaded.size() + "_" + name.replaceAll("[^a-z0-9_.-]", "_"));
                textures.register(id, new DynamicTexture(image));
                loaded.add(new Skin(id, name.endsWith("_slim.png")));
            } catch (IOException e) {
                SolleNo.LOGGER.warn("Could not read guard skin {}", file, e);
            }
        }
        skins = List.copyOf(loaded);
        SolleNo.LOGGER.info("Loaded {} guard skin(s) from {}", loaded.size(), dir);
    }
}
