// Stand-in for Minecraft 1.21.1 net.minecraft.client.model.EntityModel (only named in signatures).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
