// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.projectile.Projectile (only what the mod calls), plain.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        // A cached owner is returned even once removed; the real getOwner looks it up again then.
        if (cachedOwner == null && ownerUUID != null && level() instanceof ServerLevel sl) cachedOwner = sl.getEntity(ownerUUID);
        return cachedOwner;
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (ownerUUID != null) tag.putUUID("Owner", ownerUUID); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner"); }
}
