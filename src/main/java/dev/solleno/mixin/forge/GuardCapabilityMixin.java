/*
 * Intercepts the guard's getCapability at its head so that item-handler requests are answered with
 * a GuardAmmoHandler wrapping this guard, while every other capability falls through to the
 * guard's own code.
 */
package dev.solleno.mixin.forge;

import dev.solleno.pouch.GuardAmmoHandler;

import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tallestegg.guardvillagers.entities.Guard;

/**
 * Answers item-handler capability queries on a Guard with a {@link GuardAmmoHandler} for that
 * guard, ahead of the guard's own handling.
 */
@Mixin(value = Guard.class, remap = false)
public abstract class GuardCapabilityMixin {

    @Inject(method = "getCapability", at = @At("HEAD"), cancellable = true)
    private <T> void solleno$ammoHandler(Capability<T> capability, Direction side,
            CallbackInfoReturnable<LazyOptional<T>> cir) {
        // The side argument is never checked, so every side, and null, gets the same handler.
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            Guard guard = (Guard)(Object)this;
            // Setting the return value cancels the original method; each query builds a fresh
            // LazyOptional whose handler is created only on resolve, and cast() adapts it to the
            // caller's type parameter.
            cir.setReturnValue(LazyOptional.of(() -> new GuardAmmoHandler(guard)).cast());
        }
    }
}
