package com.obsania.alascelestiales.item;

import com.obsania.alascelestiales.AlasCelestiales;
import com.obsania.alascelestiales.WingsConfig;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Las alas: se equipan en el pecho y permiten volar como unos &eacute;litros. La durabilidad se
 * gasta con el tiempo de vuelo (config) y nunca llega a romperse: al quedar gastadas dejan de
 * volar. Cada tipo se repara en el yunque con su material y solo admite los encantamientos de
 * {@link #ALLOWED}.
 */
public class WingsItem extends Item implements Equipable {

    /**
     * Both isPrimaryItemFor and supportsEnchantment test this set, so no other enchantment is
     * accepted by either.
     */
    private static final Set<ResourceKey<Enchantment>> ALLOWED = Set.of(
            Enchantments.PROTECTION,
            Enchantments.FIRE_PROTECTION,
            Enchantments.BLAST_PROTECTION,
            Enchantments.PROJECTILE_PROTECTION,
            Enchantments.UNBREAKING,
            Enchantments.MENDING);

    private final WingType type;

    public WingsItem(WingType type, Properties properties) {
        super(properties);
        this.type = type;
        // el dispensador las equipa como una armadura.
        DispenserBlock.registerBehavior(this, ArmorItem.DISPENSE_ITEM_BEHAVIOR);
    }

    /** Modificadores de armadura y dureza en el pecho seg&uacute;n el tipo. */
    public static ItemAttributeModifiers chestModifiers(WingType type) {
        var builder = ItemAttributeModifiers.builder();
        builder.add(Attributes.ARMOR, new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath(AlasCelestiales.MODID, "wings_armor"),
                        type.armor, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.CHEST);
        // CELESTIAL has toughness 0 and gets only the armour modifier.
        if (type.toughness > 0) {
            builder.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(
                            ResourceLocation.fromNamespaceAndPath(AlasCelestiales.MODID, "wings_toughness"),
                            type.toughness, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.CHEST);
        }
        return builder.build();
    }

    public WingType getType() {
        return type;
    }

    /** Nombre con el color de su tipo. */
    @Override
    public Component getName(ItemStack stack) {
        return Component.translatable(this.getDescriptionId(stack)).withStyle(type.color);
    }

    /** Se puede volar: aun le queda vida. */
    public static boolean isUsable(ItemStack stack) {
        // damageItem caps damage at max-1, so that value marks the wings as worn out. With max
        // 864, damage 862 still flies and 863 does not.
        return stack.getDamageValue() < stack.getMaxDamage() - 1;
    }

    // --- Equipable ---

    @Override
    public EquipmentSlot getEquipmentSlot() {
        // The wings take the chest slot, so they replace a chestplate rather than sit beside it.
        return EquipmentSlot.CHEST;
    }

    @Override
    public Holder<SoundEvent> getEquipSound() {
        return SoundEvents.ARMOR_EQUIP_ELYTRA;
    }

    // Intercambia las alas con lo que se lleve en el pecho.
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return this.swapWithEquipmentSlot(this, level, player, hand);
    }

    /** Vuelan mientras les quede vida. */
    @Override
    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        return isUsable(stack);
    }

    /** Gasta un punto de durabilidad cada {@code ticksPerDurability} ticks de vuelo (0 = sin desgaste)
     * y avisa al jugador cuando quedan gastadas. */
    @Override
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        // Durability, the worn-out message and the game event are handled only on the server.
        if (!entity.level().isClientSide) {
            // The +1 makes the first point fall after a full interval. With 20 ticks per point,
            // damage falls when flightTicks is 19, 39, and so on.
            int ticks = flightTicks + 1;
            int ticksPerDurability = WingsConfig.ticksPerDurability();
            if (ticksPerDurability > 0 && ticks % ticksPerDurability == 0) {
                // damageItem clamps the amount, so the stack stops at max-1 and does not break.
                stack.hurtAndBreak(1, entity, EquipmentSlot.CHEST);
                if (!isUsable(stack) && entity instanceof Player player) {
                    // Passing true sends the message to the action bar instead of chat.
                    player.displayClientMessage(
                            Component.translatable("message.alascelestiales.worn_out." + type.id)
                                    .withStyle(ChatFormatting.RED), true);
                }
            }
            // Evento de planeo cada 10 ticks de vuelo.
            if (ticks % 10 == 0) {
                entity.gameEvent(GameEvent.ELYTRA_GLIDE);
            }
        }
        // This always continues flight; flight ends through canElytraFly once the wings are worn
        // out.
        return true;
    }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) {
        return repair.is(type.repairItem());
    }

    // --- Enchantments ---

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        return 15;
    }

    private static boolean allowed(Holder<Enchantment> enchantment) {
        for (ResourceKey<Enchantment> key : ALLOWED) {
            if (enchantment.is(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
        return allowed(enchantment);
    }

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return allowed(enchantment);
    }

    /** Limita el da&ntilde;o para que nunca pase de max-1 y el objeto no se rompa. */
    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<Item> onBroken) {
        // The result is the points left before max-1. With max 864, damage 860 and amount 5 it
        // returns 3. The max(0, ...) keeps a stack already at or past max-1 from getting a
        // negative amount.
        return Math.max(0, Math.min(amount, stack.getMaxDamage() - 1 - stack.getDamageValue()));
    }

    // --- Informacion en el tooltip ---

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.alascelestiales.tier", type.tier).withStyle(type.color));
        if (!isUsable(stack)) {
            tooltip.add(Component.translatable("tooltip.alascelestiales.worn_out." + type.id)
                    .withStyle(ChatFormatting.RED));
        }
        tooltip.add(Component.translatable("tooltip.alascelestiales.line1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.alascelestiales.line2").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.alascelestiales.line3").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.alascelestiales.line4").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.alascelestiales.repair." + type.id)
                .withStyle(ChatFormatting.DARK_GRAY));
        // DRAGON, the top tier, has no upgrade line.
        if (type != WingType.DRAGON) {
            tooltip.add(Component.translatable("tooltip.alascelestiales.upgrade." + type.id)
                    .withStyle(ChatFormatting.BLUE));
        }

        // Tiempo de vuelo restante (solo si la config gasta durabilidad).
        int coste = WingsConfig.ticksPerDurability();
        if (coste > 0) {
            // This uses the same remaining count that damageItem allows. At 20 ticks per second,
            // 100 points at 20 ticks each give 100 s, shown as "1:40".
            int restantes = Math.max(0, stack.getMaxDamage() - 1 - stack.getDamageValue());
            int segundos = restantes * coste / 20;
            String reloj = String.format("%d:%02d", segundos / 60, segundos % 60);
            tooltip.add(Component.translatable("tooltip.alascelestiales.flight_time", reloj)
                    .withStyle(ChatFormatting.AQUA));
        }
    }
}
