// Stand-in for NeoForge net.neoforged.neoforge.common.DeferredSpawnEggItem: a spawn egg whose entity type is
// looked up when used. Here "useitem" with it spawns the mob two blocks in front of the player.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Extends plain Item, not SpawnEggItem as NeoForge's class does, so checks for the spawn-egg type
 * miss it.
 */
public class DeferredSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;
    private final int backgroundColor;
    private final int highlightColor;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
            Item.Properties properties) {
        super(properties);
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /**
     * Ignores the stack, unlike vanilla spawn eggs, which first read an entity id stored on it.
     */
    public EntityType<? extends Mob> getType(ItemStack stack) {
        return type.get();
    }

    public int getColor(int layer) {
        return layer == 0 ? backgroundColor : highlightColor;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(level instanceof ServerLevel server)) return InteractionResultHolder.pass(stack);
        Mob mob = getType(stack).create(level);
        if (mob == null) return InteractionResultHolder.fail(stack);
        Vec3 look = player.getLookAngle();
        mob.moveTo(player.getX() + look.x * 2, player.getY(), player.getZ() + look.z * 2, player.getYRot() + 180f, 0f);
        EventHooks.finalizeMobSpawn(mob, server, server.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.SPAWN_EGG, null);
        server.addFreshEntity(mob);
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResultHolder.consume(stack);
    }
}
