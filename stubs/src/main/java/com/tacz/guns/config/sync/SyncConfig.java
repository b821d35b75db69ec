// Stand-in for TACZ 1.21.1 com.tacz.guns.config.sync.SyncConfig (only what the mod calls), plain but working.
package com.tacz.guns.config.sync;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SyncConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLE_TABLE_FILTER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ENABLE_TABLE_FILTER = builder.comment("Whether the default gun smith table filters its recipes")
                .define("EnableTableFilter", true);
        SPEC = builder.build();
    }

    private SyncConfig() {}
}
