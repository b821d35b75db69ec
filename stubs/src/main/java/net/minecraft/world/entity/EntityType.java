// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.EntityType (registry entries for the vanilla ids the mod names), plain but working.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6f, 1.8f, a(20, 0.1, 1, 16));
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, null);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, a(20, 0.23, 3, 35).add(Attributes.ARMOR, 2));
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, MobCategory.MISC, 0.6f, 1.95f, a(20, 0.5, 1, 48));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, MobCategory.MISC, 1.4f, 2.7f, a(100, 0.25, 15, 16).add(Attributes.KNOCKBACK_RESISTANCE, 1));
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, MobCategory.MONSTER, 0.6f, 2.9f, a(40, 0.3, 7, 64));
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6f, 1.99f, a(20, 0.25, 2, 16));
    public static final EntityType<Vex> VEX = register("vex", Vex::new, MobCategory.MONSTER, 0.4f, 0.8f, a(14, 0.7, 4, 16));
    public static final EntityType<Shulker> SHULKER = register("shulker", Shulker::new, MobCategory.MONSTER, 1f, 1f, a(30, 0, 0, 16));
    public static final EntityType<Hoglin> HOGLIN = register("hoglin", Hoglin::new, MobCategory.MONSTER, 1.4f, 1.4f, a(40, 0.3, 6, 16));

    static {
        register("husk", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, a(20, 0.23, 3, 35).add(Attributes.ARMOR, 2));
        register("zombie_villager", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, a(20, 0.23, 3, 35).add(Attributes.ARMOR, 2));
        register("zombified_piglin", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, a(20, 0.23, 5, 35));
        register("stray", Skeleton::new, MobCategory.MONSTER, 0.6f, 1.99f, a(20, 0.25, 2, 16));
        register("wither_skeleton", Skeleton::new, MobCategory.MONSTER, 0.7f, 2.4f, a(20, 0.25, 4, 16));
        EntityFactory<AbstractIllager> illager = (t, l) -> new AbstractIllager(t, l) {};
        register("pillager", illager, MobCategory.MONSTER, 0.6f, 1.95f, a(24, 0.35, 5, 32));
        register("vindicator", illager, MobCategory.MONSTER, 0.6f, 1.95f, a(24, 0.35, 5, 12));
        register("evoker", (EntityFactory<SpellcasterIllager>) (t, l) -> new SpellcasterIllager(t, l) {}, MobCategory.MONSTER, 0.6f, 1.95f, a(24, 0.5, 1, 12));
        EntityFactory<Raider> raider = (t, l) -> new Raider(t, l) {};
        register("ravager", raider, MobCategory.MONSTER, 1.95f, 2.2f, a(100, 0.3, 12, 32).add(Attributes.KNOCKBACK_RESISTANCE, 0.75));
        register("witch", raider, MobCategory.MONSTER, 0.6f, 1.95f, a(26, 0.25, 1, 16));
        EntityFactory<AbstractPiglin> piglin = (t, l) -> new AbstractPiglin(t, l) {};
        register("piglin", piglin, MobCategory.MONSTER, 0.6f, 1.95f, a(16, 0.35, 5, 16));
        register("piglin_brute", piglin, MobCategory.MONSTER, 0.6f, 1.95f, a(50, 0.35, 7, 16));
        EntityFactory<Monster> monster = (t, l) -> new Monster(t, l) {};
        register("zoglin", monster, MobCategory.MONSTER, 1.4f, 1.4f, a(40, 0.3, 6, 16));
        register("ghast", monster, MobCategory.MONSTER, 4f, 4f, a(10, 0.7, 6, 100));
        register("blaze", monster, MobCategory.MONSTER, 0.6f, 1.8f, a(20, 0.23, 6, 48));
        register("phantom", monster, MobCategory.MONSTER, 0.9f, 0.5f, a(20, 0.7, 6, 16));
        register("wither", monster, MobCategory.MONSTER, 0.9f, 3.5f, a(300, 0.6, 8, 40));
        register("wandering_trader", (EntityFactory<AbstractVillager>) (t, l) -> new AbstractVillager(t, l) {}, MobCategory.CREATURE, 0.6f, 1.95f, a(20, 0.5, 1, 16));
        EntityFactory<Animal> animal = (t, l) -> new Animal(t, l) {};
        for (String id : new String[] {"horse", "donkey", "mule", "llama", "camel", "zombie_horse", "skeleton_horse"})
            register(id, animal, MobCategory.CREATURE, 1.4f, 1.6f, a(20, 0.2, 1, 16));
        for (String id : new String[] {"cow", "pig", "sheep", "chicken"})
            register(id, animal, MobCategory.CREATURE, 0.9f, 1.3f, a(10, 0.25, 1, 16));
    }

    private static AttributeSupplier.Builder a(double health, double speed, double damage, double follow) {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.ATTACK_DAMAGE, damage).add(Attributes.FOLLOW_RANGE, follow);
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, MobCategory category,
                                                           float width, float height, AttributeSupplier.Builder attributes) {
        EntityType<T> type = new EntityType<>(factory, category, width, height);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), type);
        if (attributes != null) DefaultAttributes.put(type, attributes.build());
        return type;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this type in {@code level}, or null for types that can't be summoned (players). */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    /** Re-creates a saved entity from its "id" and data. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        Entity entity = type == null ? null : type.create(level);
        if (entity != null) entity.load(tag);
        return Optional.ofNullable(entity);
    }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(rl);
    }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public AABB getSpawnAABB(double x, double y, double z) {
        float w = width / 2f;
        return new AABB(new Vec3(x - w, y, z - w), new Vec3(x + w, y + height, z + w));
    }

    public boolean is(TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }
    @SuppressWarnings("unchecked")
    public Holder<EntityType<?>> builtInRegistryHolder() { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** Translated name; without a lang entry the id in words ("wither_skeleton" -> "Wither Skeleton"). */
    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        StringBuilder sb = new StringBuilder();
        for (String w : id.getPath().split("_")) if (!w.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.translatableWithFallback(getDescriptionId(), sb.toString());
    }

    @Override public String toString() { return "EntityType[" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "]"; }

    /** Builder used by mods to make their entity types. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> clientTrackingRange(int range) { return this; }
        public Builder<T> updateInterval(int interval) { return this; }
        public Builder<T> eyeHeight(float eyeHeight) { return this; }
        public EntityType<T> build(String id) { return new EntityType<>(factory, category, width, height); }
    }
}
