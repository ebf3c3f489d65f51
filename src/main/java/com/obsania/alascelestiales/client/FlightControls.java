package com.obsania.alascelestiales.client;

import com.obsania.alascelestiales.AlasCelestiales;
import com.obsania.alascelestiales.WingsConfig;
import com.obsania.alascelestiales.item.WingsItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Controles de vuelo: dos saltos rápidos en el aire para despegar; ya volando,
 * W acelera, Ctrl + W va en turbo y S frena. Sin teclas nuevas.
 */
@EventBusSubscriber(modid = AlasCelestiales.MODID, value = Dist.CLIENT)
public final class FlightControls {

    // Ventana (unos 350 ms) para contar un segundo salto y alzar el vuelo.
    private static final int DOUBLE_TAP_TICKS = 7;

    /**
     * This counts only unpaused ticks with a player present, so the double-tap window measures
     * game time and not wall time.
     */
    private static int clientTicks;
    /**
     * It starts far below any tick count, so the first press can never count as a second tap.
     */
    private static int lastJumpPress = -100;
    private static boolean jumpWasDown;

    /** 0 = sin empuje, 1 = crucero (W), 2 = turbo (Ctrl + W). */
    private static int thrustLevel;

    public static int localThrustLevel() {
        return thrustLevel;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.isPaused()) {
            return;
        }
        clientTicks++;

        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        boolean wings = chest.getItem() instanceof WingsItem && WingsItem.isUsable(chest);
        // Presses are ignored while a screen is open, so pressing space in chat or a menu never
        // counts toward takeoff.
        boolean jumpDown = mc.options.keyJump.isDown() && mc.screen == null;

        // Dos saltos rápidos en el aire = despegar.
        if (jumpDown && !jumpWasDown) {
            // This needs a second press within 7 ticks of the first. Resetting to -100 after
            // takeoff makes a third quick press start a new pair instead of chaining.
            if (wings && clientTicks - lastJumpPress <= DOUBLE_TAP_TICKS && canTakeOff(player)) {
                takeOff(player);
                lastJumpPress = -100;
            } else {
                // A press that does not take off is still recorded, so it can be the first tap of
                // the next pair.
                lastJumpPress = clientTicks;
            }
        }
        jumpWasDown = jumpDown;

        // This is reset every tick. WingsLayer reads it to animate the local player's flapping.
        thrustLevel = 0;
        if (wings && player.isFallFlying() && !player.isInWater() && !player.isInLava()) {
            float forward = player.input.forwardImpulse;
            Vec3 velocity = player.getDeltaMovement();
            if (forward > 0) {
                // Acerca la velocidad a la de crucero (o turbo) en la dirección de la mirada.
                boolean turbo = mc.options.keySprint.isDown();
                thrustLevel = turbo ? 2 : 1;
                double target = turbo ? WingsConfig.turboSpeed() : WingsConfig.cruiseSpeed();
                Vec3 lookVec = player.getLookAngle();
                // Each tick closes 12% of the gap to the target, or 15% in turbo. Example: from
                // rest with cruise 0.9, the first tick gives 0.108 along the look direction.
                double gain = turbo ? 0.15 : 0.12;
                Vec3 next = velocity.add((lookVec.x * target - velocity.x) * gain,
                        (lookVec.y * target - velocity.y) * gain,
                        (lookVec.z * target - velocity.z) * gain);
                // Se restan de antemano las fuerzas del planeo vanilla, que se
                // aplicarán después, para que no alteren la velocidad buscada.
                Vec3 drag = elytraForces(next, lookVec, player.getXRot());
                player.setDeltaMovement(next.subtract(drag));
            } else if (forward < 0) {
                // S brakes by 10% per tick. With no forward input, the velocity is left to normal
                // gliding.
                player.setDeltaMovement(velocity.scale(0.9));
            }
        }
    }

    /**
     * Las fuerzas del planeo con elytra de vanilla, calculadas aparte para poder
     * compensarlas.
     */
    private static Vec3 elytraForces(Vec3 velocity, Vec3 look, float xRot) {
        // This covers gravity of 0.08 reduced by lift, falling turned into forward speed, climbing
        // while looking up (negative xRot), and horizontal velocity turned toward the look
        // direction.
        double rot = Math.toRadians(xRot);
        double lookXz = Math.sqrt(look.x * look.x + look.z * look.z);
        double velXz = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        double glideFactor = Math.cos(rot) * Math.cos(rot) * Math.min(1.0, look.length() / 0.4);

        double x = velocity.x;
        double y = velocity.y + 0.08 * (-1.0 + glideFactor * 0.75);
        double z = velocity.z;
        // The lookXz > 0 check guards the divisions, so looking straight up or down skips these
        // terms.
        if (y < 0.0 && lookXz > 0.0) {
            double c = y * -0.1 * glideFactor;
            x += look.x * c / lookXz;
            y += c;
            z += look.z * c / lookXz;
        }
        if (rot < 0.0 && lookXz > 0.0) {
            double c = velXz * -Math.sin(rot) * 0.04;
            x += -look.x * c / lookXz;
            y += c * 3.2;
            z += -look.z * c / lookXz;
        }
        if (lookXz > 0.0) {
            x += (look.x / lookXz * velXz - x) * 0.1;
            z += (look.z / lookXz * velXz - z) * 0.1;
        }
        // Only the change is returned, so the caller can subtract it ahead of time.
        return new Vec3(x - velocity.x, y - velocity.y, z - velocity.z);
    }

    /**
     * En el aire, fuera del agua y la lava, sin montura ni escalera, sin vuelo
     * creativo ni levitación, y sin llevar ya más de 2 ticks planeando.
     */
    private static boolean canTakeOff(LocalPlayer player) {
        return !player.onGround()
                && !player.isPassenger()
                && !player.isInWater()
                && !player.isInLava()
                && !player.onClimbable()
                && !player.getAbilities().flying
                && !player.hasEffect(MobEffects.LEVITATION)
                && (!player.isFallFlying() || player.getFallFlyingTicks() < 3);
    }

    private static void takeOff(LocalPlayer player) {
        if (!player.isFallFlying()) {
            player.startFallFlying();
            // The server also has to be told that gliding started; starting it only on the client
            // does not change the server's state.
            player.connection.send(new ServerboundPlayerCommandPacket(
                    player, ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
        }
        Vec3 look = player.getLookAngle();
        Vec3 velocity = player.getDeltaMovement();
        // Any current fall is cleared first, then 0.65 is added upward. The horizontal push is
        // 0.45 times the look vector.
        player.setDeltaMovement(velocity.x + look.x * 0.45,
                Math.max(velocity.y, 0.0) + 0.65,
                velocity.z + look.z * 0.45);
        player.playSound(SoundEvents.ENDER_DRAGON_FLAP, 0.6F, 1.5F);
    }

    private FlightControls() {}
}
