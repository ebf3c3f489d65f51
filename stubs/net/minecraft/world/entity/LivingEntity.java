// Stand-in for the host's class (Minecraft 1.21.1 with NeoForge 21.1): equipment, health,
// effects and the elytra update of a living entity.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Set<Holder<MobEffect>> effects = new HashSet<>();
    private float health = 20.0F;
    public int hurtTime;
    private boolean fallFlying;
    private int fallFlyTicks;
    public boolean onClimbable;

    protected LivingEntity(Level level) {
        super(level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Puts the stack in the slot; on the server, an equipable item landing in its own slot plays its sound. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        if (!level().isClientSide && !stack.isEmpty() && stack.getItem() instanceof Equipable equipable
                && equipable.getEquipmentSlot() == slot) {
            playSound(equipable.getEquipSound().value(), 1.0F, 1.0F);
        }
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        equipment.put(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem() instanceof Equipable equipable ? equipable.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    public void addEffect(Holder<MobEffect> effect) {
        effects.add(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.contains(effect);
    }

    public boolean onClimbable() {
        return onClimbable;
    }

    public float getHealth() {
        return health;
    }

    /** Takes the damage unless a listener of {@link LivingIncomingDamageEvent} cancels it. */
    public boolean hurt(DamageSource source, float amount) {
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).isCanceled()) {
            return false;
        }
        health -= amount;
        hurtTime = 10;
        return true;
    }

    /** Lands after a fall: 1 point a block past the third, unless {@link LivingFallEvent} is cancelled. */
    public boolean causeFallDamage(float distance) {
        if (NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance)).isCanceled()) {
            return false;
        }
        int damage = (int) Math.ceil(distance - 3.0F);
        return damage > 0 && hurt(new DamageSource(DamageTypes.FALL), damage);
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public int getFallFlyingTicks() {
        return fallFlyTicks;
    }

    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    @Override
    public void tick() {
        super.tick();
        updateFallFlying();
    }

    /**
     * While fall flying, the chest item must still fly ({@code canElytraFly}) and take its flight
     * tick ({@code elytraFlightTick}) with the ticks flown so far, or the flight stops.
     */
    private void updateFallFlying() {
        if (fallFlying && !onGround() && !isPassenger() && !hasEffect(MobEffects.LEVITATION)) {
            ItemStack chest = getItemBySlot(EquipmentSlot.CHEST);
            fallFlying = !chest.isEmpty() && chest.getItem().canElytraFly(chest, this)
                    && chest.getItem().elytraFlightTick(chest, this, fallFlyTicks);
        } else {
            fallFlying = false;
        }
        fallFlyTicks = fallFlying ? fallFlyTicks + 1 : 0;
    }
}
