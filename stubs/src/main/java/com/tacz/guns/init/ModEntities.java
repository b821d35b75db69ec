// Stand-in for TACZ 1.21.1 com.tacz.guns.init.ModEntities (only the bullet), plain but working.
package com.tacz.guns.init;

import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
    /** tacz:bullet, registered by {@link ModItems#register()}. */
    public static final EntityType<EntityKineticBullet> BULLET =
            new EntityType<>(EntityKineticBullet::new, MobCategory.MISC, 0.125f, 0.125f);

    private ModEntities() {}
}
