package dev.solleno.mixin.forge;

import com.tacz.guns.entity.EntityKineticBullet;

import dev.solleno.combat.SuppressionHandler;
import dev.solleno.platform.EntityTick;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the end of {@code EntityKineticBullet.tick()} and forwards each bullet tick to the
 * {@link SuppressionHandler}.
 */
@Mixin(EntityKineticBullet.class)
public abstract class BulletTickMixin {

    /**
     * TAIL injects before the final return only, so a tick that returns early never reaches the
     * handler.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void solleno$afterTick(CallbackInfo ci) {
        // The cast through Object is required because this mixin class is not a subtype of the
        // bullet at compile time.
        SuppressionHandler.onEntityTick(new EntityTick((EntityKineticBullet)(Object)this));
    }
}
