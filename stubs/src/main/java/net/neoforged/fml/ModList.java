// Stand-in for FML net.neoforged.fml.ModList: the loaded mod ids (solleno, minecraft, neoforge, tacz + --with).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** Filled by standin.ModLoader. */
    public final Set<String> ids = new LinkedHashSet<>(Set.of("solleno", "minecraft", "neoforge", "tacz"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
