package dev.solleno.platform;

import net.minecraft.world.entity.Entity;

/** Fired each tick an entity is updated. */
public record EntityTick(Entity getEntity) {}
