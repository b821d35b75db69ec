package dev.solleno.client;

import dev.solleno.compat.CastingState;
import dev.solleno.network.SpellCastPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Client side of the casting pose. */
public final class SpellCastClient {
    private SpellCastClient() {}

    public static void handle(SpellCastPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            // The cast is stored against the client game time, so its duration counts client
            // ticks.
            CastingState.start(payload.entityId(), mc.level.getGameTime(), payload.ticks());
        }
    }

    /** The cast pose: both arms raised out to the sides, plus a gentle sway. */
    public static void applyPose(ModelPart rightArm, ModelPart leftArm, float ageInTicks) {
        // The sway is 0.25 rad (about 14 degrees) with a period of about 9.4 ticks.
        float sway = Mth.cos(ageInTicks * 0.6662f) * 0.25f;
        rightArm.xRot = sway;
        leftArm.xRot = sway;
        rightArm.yRot = 0f;
        leftArm.yRot = 0f;
        // 3π/4 on z raises each arm 135 degrees; the opposite signs mirror the two sides.
        rightArm.zRot = 2.3561945f;
        leftArm.zRot = -2.3561945f;
    }
}
