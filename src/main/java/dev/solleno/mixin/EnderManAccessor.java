package dev.solleno.mixin;

import net.minecraft.world.entity.monster.EnderMan;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls the enderman's own random teleport; true when it landed somewhere. */
@Mixin(EnderMan.class)
public interface EnderManAccessor {

    @Invoker("teleport")
    boolean solleno$teleport();
}
