/*
 * Attaches this mod's data to entities through typed keys, each wrapping a supplier of a NeoForge
 * attachment type. The static get, has, set and remove methods pass a key's supplier to the
 * entity's attachment methods, so callers handle Key constants rather than attachment types. POUCH
 * and MERC_POUCH share the GuardPouch value type but are separate attachments.
 */
package dev.solleno.platform;

import dev.solleno.factions.NaturalFactions;
import dev.solleno.factions.WarMember;
import dev.solleno.mercenary.MercData;
import dev.solleno.mercenary.MercRecipes;
import dev.solleno.pouch.GuardPouch;
import dev.solleno.pouch.ModAttachments;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * 给实体挂载本模组数据的统一入口。
 * 业务代码只认这里的 Key，不直接碰 AttachmentType。
 */
public final class MobData {

    private MobData() {}

    /** 类型安全的数据键 */
    public static final class Key<T> {
        private final java.util.function.Supplier<AttachmentType<T>> type;

        /**
         * The private constructor means only the constants declared in this class exist as keys.
         */
        private Key(java.util.function.Supplier<AttachmentType<T>> type) {
            this.type = type;
        }
    }

    /** 守卫背包 */
    public static final Key<GuardPouch> POUCH = new Key<>(ModAttachments.POUCH);

    /** 战争成员数据 */
    public static final Key<WarMember> WAR_MEMBER = new Key<>(ModAttachments.WAR_MEMBER);

    /** 自然阵营归属 */
    public static final Key<NaturalFactions.Assigned> NATURAL_FACTION = new Key<>(ModAttachments.NATURAL_FACTION);

    /** 佣兵数据 */
    public static final Key<MercData> MERCENARY = new Key<>(ModAttachments.MERCENARY);

    /** 佣兵配方数据 */
    public static final Key<MercRecipes> MERC_RECIPES = new Key<>(ModAttachments.MERC_RECIPES);

    /** 佣兵背包 */
    public static final Key<GuardPouch> MERC_POUCH = new Key<>(ModAttachments.MERC_POUCH);

    public static <T> T get(Entity entity, Key<T> key) {
        // The supplier itself is passed rather than its value, so the attachment type does not
        // have to be resolved when the Key constants are created.
        return entity.getData(key.type);
    }

    public static boolean has(Entity entity, Key<?> key) {
        return entity.hasData(key.type);
    }

    public static <T> void set(Entity entity, Key<T> key, T value) {
        entity.setData(key.type, value);
    }

    public static <T> void remove(Entity entity, Key<T> key) {
        entity.removeData(key.type);
    }
}
