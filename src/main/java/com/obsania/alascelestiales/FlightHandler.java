package com.obsania.alascelestiales;

import com.obsania.alascelestiales.item.WingsItem;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Quita el daño por caída y el de chocar volando contra una pared a los
 * jugadores que llevan unas alas utilizables en la pechera.
 */
@EventBusSubscriber(modid = AlasCelestiales.MODID)
public final class FlightHandler {

    /** La pechera lleva unas alas y todavía se pueden usar. */
    public static boolean hasWorkingWings(LivingEntity entity) {
        // A wings item that fails isUsable gives no protection, even while it is worn.
        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        return chest.getItem() instanceof WingsItem && WingsItem.isUsable(chest);
    }

    /** Con las alas puestas no hay daño por caída. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // Only players are covered, so a mob wearing wings still takes fall damage.
        if (event.getEntity() instanceof Player player && hasWorkingWings(player)) {
            event.setCanceled(true);
        }
    }

    /** Con las alas puestas se cancela el daño {@code FLY_INTO_WALL}. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Only FLY_INTO_WALL is cancelled here. Other damage taken while gliding still applies,
        // and fall damage is handled in onFall.
        if (event.getSource().is(DamageTypes.FLY_INTO_WALL)
                && event.getEntity() instanceof Player player
                && hasWorkingWings(player)) {
            event.setCanceled(true);
        }
    }

    private FlightHandler() {}
}
