// Stand-in for FML net.neoforged.fml.loading.FMLPaths: folders under the game folder (run/).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    /** Set by standin.ModLoader before any mod loads. */
    public static Path gameDir = Path.of("").toAbsolutePath();
    private final String sub;

    FMLPaths(String sub) {
        this.sub = sub;
    }

    public Path get() {
        return sub.isEmpty() ? gameDir : gameDir.resolve(sub);
    }
}
