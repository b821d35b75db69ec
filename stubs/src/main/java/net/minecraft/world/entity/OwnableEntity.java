// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.OwnableEntity (tamed animals), only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
}
