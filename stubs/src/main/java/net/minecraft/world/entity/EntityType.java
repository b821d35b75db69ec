// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.EntityType (registry entries for the vanilla ids the mod names), plain but working.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = r("player", null, 0.6f, 1.8f, 20, 0.1, 1, 16);
    public static final EntityType<ItemEntity> ITEM = r("item", ItemEntity::new, 0.25f, 0.25f, 0, 0, 0, 0);
    public static final EntityType<Zombie> ZOMBIE = r("zombie", Zombie::new, 0.6f, 1.95f, 20, 0.23, 3, 35);
    public static final EntityType<Villager> VILLAGER = r("villager", Villager::new, 0.6f, 1.95f, 20, 0.5, 1, 48);
    public static final EntityType<Blaze> BLAZE;
    public static final EntityType<Ghast> GHAST;
    public static final EntityType<SmallFireball> SMALL_FIREBALL;
    public static final EntityType<LargeFireball> LARGE_FIREBALL;

    static {
        // These create plain Zombie objects, where Minecraft has a class of its own for each.
        for (String id : new String[] {"husk", "zombie_villager", "zombified_piglin"}) r(id, Zombie::new, 0.6f, 1.95f, 20, 0.23, 3, 35);
        EntityFactory<AbstractSkeleton> skeleton = (t, l) -> new AbstractSkeleton(t, l) {};
        r("skeleton", skeleton, 0.6f, 1.99f, 20, 0.25, 2, 16);
        r("stray", skeleton, 0.6f, 1.99f, 20, 0.25, 2, 16);
        r("wither_skeleton", skeleton, 0.7f, 2.4f, 20, 0.25, 4, 16);
        r("iron_golem", IronGolem::new, 1.4f, 2.7f, 100, 0.25, 15, 16);
        r("enderman", EnderMan::new, 0.6f, 2.9f, 40, 0.3, 7, 64);
        r("vex", Vex::new, 0.4f, 0.8f, 14, 0.7, 4, 16);
        r("shulker", Shulker::new, 1f, 1f, 30, 0, 0, 16);
        r("hoglin", Hoglin::new, 1.4f, 1.4f, 40, 0.3, 6, 16);
        EntityFactory<AbstractIllager> illager = (t, l) -> new AbstractIllager(t, l) {};
        r("pillager", illager, 0.6f, 1.95f, 24, 0.35, 5, 32);
        r("vindicator", illager, 0.6f, 1.95f, 24, 0.35, 5, 12);
        r("evoker", (EntityFactory<SpellcasterIllager>) (t, l) -> new SpellcasterIllager(t, l) {}, 0.6f, 1.95f, 24, 0.5, 1, 12);
        EntityFactory<Raider> raider = (t, l) -> new Raider(t, l) {};
        r("ravager", raider, 1.95f, 2.2f, 100, 0.3, 12, 32);
        r("witch", raider, 0.6f, 1.95f, 26, 0.25, 1, 16);
        EntityFactory<AbstractPiglin> piglin = (t, l) -> new AbstractPiglin(t, l) {};
        r("piglin", piglin, 0.6f, 1.95f, 16, 0.35, 5, 16);
        r("piglin_brute", piglin, 0.6f, 1.95f, 50, 0.35, 7, 16);
        EntityFactory<Monster> monster = (t, l) -> new Monster(t, l) {};
        r("zoglin", monster, 1.4f, 1.4f, 40, 0.3, 6, 16);
        BLAZE = r("blaze", Blaze::new, 0.6f, 1.8f, 20, 0.23, 6, 48);
        // Phantoms and withers get only a gravity-free generic Monster here, not Minecraft's own
        // classes.
        EntityFactory<Monster> flying = (t, l) -> { Monster m = new Monster(t, l) {}; m.setNoGravity(true); return m; };
        GHAST = r("ghast", Ghast::new, 4f, 4f, 10, 0.7, 6, 100);
        r("phantom", flying, 0.9f, 0.5f, 20, 0.7, 6, 16);
        r("wither", flying, 0.9f, 3.5f, 300, 0.6, 8, 40);
        r("wandering_trader", (EntityFactory<AbstractVillager>) (t, l) -> new AbstractVillager(t, l) {}, 0.6f, 1.95f, 20, 0.5, 1, 16);
        EntityFactory<Animal> animal = (t, l) -> new Animal(t, l) {};
        // Camels breed on cactus without taming.
        EntityFactory<Animal> camel = (t, l) -> new Animal(t, l) {
            @Override public boolean isFood(ItemStack s) { return s.is(Items.CACTUS); }
        };
        // All seven share one size and one set of stats and are plain Animals; in Minecraft each
        // has its own size and is an AbstractHorse.
        for (String id : new String[] {"horse", "donkey", "mule", "llama", "camel", "zombie_horse", "skeleton_horse"}) r(id, id.equals("camel") ? camel : animal, 1.4f, 1.6f, 20, 0.2, 1, 16);
        SMALL_FIREBALL = r("small_fireball", SmallFireball::new, 0.3125f, 0.3125f, 0, 0, 0, 0);
        LARGE_FIREBALL = r("fireball", LargeFireball::new, 1f, 1f, 0, 0, 0, 0);
    }

    private static <T extends Entity> EntityType<T> r(String id, EntityFactory<T> factory, float w, float h, double health, double speed, double damage, double follow) {
        // Files every type under MobCategory.MISC, whereas Minecraft gives monsters, animals and
        // others their own category.
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), new EntityType<>(factory, MobCategory.MISC, w, h));
        if (health > 0) DefaultAttributes.put(type, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.ATTACK_DAMAGE, damage).add(Attributes.FOLLOW_RANGE, follow).build());
        return type;
    }

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final float width, height;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    /** Re-creates a saved entity from its "id" and data. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        Optional<Entity> e = BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(tag.getString("id"))).map(t -> t.create(level));
        e.ifPresent(x -> x.load(tag));
        return e;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public AABB getSpawnAABB(double x, double y, double z) {
        return new AABB(new Vec3(x - width / 2, y, z - width / 2), new Vec3(x + width / 2, y + height, z + width / 2));
    }
    public boolean is(TagKey<EntityType<?>> tag) { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this).is(tag); }

    /** Translated name; without a lang entry the id in words ("wither_skeleton" -> "Wither Skeleton"). */
    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        // Minecraft's description is the translation key alone, without fallback text.
        return Component.translatableWithFallback("entity." + id.getNamespace() + "." + id.getPath(), Arrays.stream(id.getPath().split("_"))
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining(" ")));
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width, height;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        /**
         * Ignores the range, which Minecraft keeps to decide how far clients track the entity.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }
        public EntityType<T> build(String id) { return new EntityType<>(factory, category, width, height); }
    }
}
