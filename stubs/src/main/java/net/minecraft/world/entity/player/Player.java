// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.player.Player (only what the mod and the input lines call), plain but working.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0f);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public abstract boolean isCreative();
    public boolean hasPermissions(int level) { return false; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public void displayClientMessage(Component message, boolean actionBar) {}
    public void closeContainer() { containerMenu = inventoryMenu; }
    /**
     * Creative and spectator players resist every source here, even ones the real game lets
     * through such as out-of-world damage.
     */
    @Override public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || isCreative() || isSpectator(); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.items.get(inventory.selected) : slot == EquipmentSlot.OFFHAND ? inventory.offhand.get(0)
                : slot == EquipmentSlot.BODY ? ItemStack.EMPTY : inventory.armor.get(slot.ordinal() - 2);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.items.set(inventory.selected, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.offhand.set(0, stack);
        else if (slot != EquipmentSlot.BODY) inventory.armor.set(slot.ordinal() - 2, stack);
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        // Pickup delay stays the constructor's 10 ticks and includeThrowerName is unused; the real
        // drop sets 40 ticks and records the thrower.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    /** Right-click on an entity (the `use` line): PlayerInteractEvent.EntityInteract, Entity.interact, then the held item. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResult result = entity.interact(this, hand);
        ItemStack held = getItemInHand(hand);
        return result.consumesAction() || !(entity instanceof LivingEntity living) || held.isEmpty() ? result
                : held.getItem().interactLivingEntity(held, this, living, hand);
    }

    /** Left-click on an entity (the `attack` line): ATTACK_DAMAGE plus the held weapon's bonus. */
    public void attack(Entity target) {
        double[] damage = {getAttributeValue(Attributes.ATTACK_DAMAGE)};
        // Sums every main-hand modifier amount whatever its attribute or operation, so a +6
        // damage, -2.4 speed weapon adds 3.6; the real attack also applies cooldown, criticals,
        // enchantments and knockback.
        getMainHandItem().forEachModifier(EquipmentSlot.MAINHAND, (attr, mod) -> damage[0] += mod.amount());
        target.hurt(damageSources().playerAttack(this), (float) damage[0]);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
    }
}
