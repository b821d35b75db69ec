/*
 * Builds the client NeoForge config spec once in a static block: a gear_score section for how and
 * where the gear score is drawn, and a notices section holding flags that the main-menu notice
 * screens set once shown. Callers check SPEC.isLoaded before reading or writing, as the notice
 * screen does.
 */
package dev.solleno.client;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.EnumValue<Display> GEAR_SCORE_DISPLAY;
    public static final ModConfigSpec.IntValue GEAR_SCORE_OFFSET_X;
    public static final ModConfigSpec.IntValue GEAR_SCORE_OFFSET_Y;
    /** Was the Faction Wars introduction notice already shown in the main menu? */
    public static final ModConfigSpec.BooleanValue FW_NOTICE_SHOWN;
    /** Was the Guard Villagers overlap notice in the main menu already shown? */
    public static final ModConfigSpec.BooleanValue GV_NOTICE_SHOWN;

    public enum Display { ABOVE, MODEL_BOX, OFF }

    static {
        // Each push is closed by a pop before the next section, and build comes last so every
        // value belongs to SPEC.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Gear score (adaptive Faction Wars strength) in the survival inventory. Hover it for details.",
                        "Only shown when the server has Faction Wars and [faction_wars.rules.adaptive] turned on.")
                .push("gear_score");
        GEAR_SCORE_DISPLAY = b.comment("ABOVE = above the inventory window, MODEL_BOX = small badge in the player model box, OFF = hidden.")
                .defineEnum("display", Display.ABOVE);
        // Default 0, allowed range -1000 to 1000; the Y offset below uses the same range.
        GEAR_SCORE_OFFSET_X = b.comment("Move it sideways (pixels in GUI scale) if another mod draws at the same spot.")
                .defineInRange("offset_x", 0, -1000, 1000);
        GEAR_SCORE_OFFSET_Y = b.comment("Move it up (negative) or down (positive).")
                .defineInRange("offset_y", 0, -1000, 1000);
        b.pop();
        b.push("notices");
        FW_NOTICE_SHOWN = b.comment("Was the \"Faction Wars is now on\" notice in the main menu shown already?")
                .define("faction_wars_shown", false);
        GV_NOTICE_SHOWN = b.comment("Was the \"Armed Guards and Guard Villagers both spawn in villages\" notice in the main menu shown already?")
                .define("guard_villagers_shown", false);
        b.pop();

        SPEC = b.build();
    }

    private ClientConfig() {}
}
