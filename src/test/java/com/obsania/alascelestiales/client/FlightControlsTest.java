/*
 * Drives the client flight controls by posting ClientTickEvent.Pre on the shared NeoForge bus
 * while toggling the jump and sprint keys on the single Minecraft instance. Each test starts with
 * a new airborne LocalPlayer wearing new celestial wings, with no screen, no pause, keys up and
 * ten idle ticks. press holds jump for one tick, and tookOff presses twice, two ticks apart, and
 * counts an upward speed above 0.6 as a take-off. The tests cover the double jump, thrust levels,
 * the timing window and the conditions that block take-off or boost.
 */
package com.obsania.alascelestiales.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsania.alascelestiales.ModItems;

import java.nio.file.Path;
import java.util.List;

import loader.AlasCelestialesLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlightControlsTest {

    /**
     * One shared instance: its player, screen, pause and key states carry over between tests,
     * which is why newPlayer resets them all.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    private LocalPlayer player;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        AlasCelestialesLoader.load(Dist.CLIENT, gameDir);
    }

    /** A player in the air with new wings, keys up, and no jump press in the last ticks. */
    @BeforeEach
    void newPlayer() {
        player = new LocalPlayer(new Level(true));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.ALAS_CELESTIALES));
        MC.player = player;
        MC.screen = null;
        MC.pause = false;
        MC.options.keyJump.setDown(false);
        MC.options.keySprint.setDown(false);
        // Ten idle ticks are longer than the seven-tick window, so a press left over from an
        // earlier test cannot pair with the next one.
        ticks(10);
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        }
    }

    /** Holds jump for one tick, then lets it go for {@code after} ticks. */
    private static void press(int after) {
        MC.options.keyJump.setDown(true);
        ticks(1);
        MC.options.keyJump.setDown(false);
        ticks(after);
    }

    private boolean tookOff() {
        press(1);
        press(1);
        // Client ticks do not call player.tick, so the speed read here is what the controls set,
        // not what a physics step made of it.
        return player.getDeltaMovement().y > 0.6;
    }

    @Test
    void doubleJumpTakesOffAndKeysSteerTheGlide() {
        assertTrue(tookOff());
        assertTrue(player.isFallFlying());
        // Exactly one START_FALL_FLYING packet tells the server that the glide started.
        assertEquals(List.of(ServerboundPlayerCommandPacket.Action.START_FALL_FLYING),
                player.connection.sent.stream().map(p -> ((ServerboundPlayerCommandPacket) p).getAction()).toList());
        assertEquals(0.45, player.getDeltaMovement().z, 1e-9);
        assertEquals(List.of(SoundEvents.ENDER_DRAGON_FLAP), player.level().sounds);

        player.setDeltaMovement(Vec3.ZERO);
        // Forward input alone gives thrust level 1; adding sprint gives level 2.
        player.input.forwardImpulse = 1.0F;
        ticks(1);
        double cruise = player.getDeltaMovement().z;
        assertEquals(1, FlightControls.localThrustLevel());
        player.setDeltaMovement(Vec3.ZERO);
        MC.options.keySprint.setDown(true);
        ticks(1);
        double turbo = player.getDeltaMovement().z;
        assertEquals(2, FlightControls.localThrustLevel());
        // From rest, 12% of the cruise speed 0.9 and 15% of the turbo speed 1.45, less the glide's drag.
        assertTrue(cruise > 0.1 && cruise < 0.108, "cruise " + cruise);
        assertTrue(turbo > 0.2 && turbo < 0.2175, "turbo " + turbo);

        player.input.forwardImpulse = -1.0F;
        player.setDeltaMovement(0.0, 0.0, 1.0);
        ticks(1);
        // With backward input and thrust level 0, a speed of 1.0 comes out as 0.9, the cruise
        // speed.
        assertEquals(0.9, player.getDeltaMovement().z, 1e-9);
        assertEquals(0, FlightControls.localThrustLevel());
    }

    @Test
    void secondPressMustComeWithinSevenTicks() {
        // The presses fall on relative ticks 0, 8 and 10. The press at 8 is too late for the one
        // at 0, and instead pairs with the one at 10.
        press(7);
        press(1);
        assertFalse(player.isFallFlying());
        press(6);
        assertTrue(player.getDeltaMovement().y > 0.6);
    }

    @Test
    void noTakeOffOnGroundInWaterLevitatingOrWithAScreenOpen() {
        // Each blocking condition is undone before the next one is tried.
        player.setOnGround(true);
        assertFalse(tookOff());
        player.setOnGround(false);
        player.wasTouchingWater = true;
        assertFalse(tookOff());
        player.wasTouchingWater = false;
        player.addEffect(MobEffects.LEVITATION);
        assertFalse(tookOff());
        // A fresh player is made because the levitation effect is not removed from the old one.
        newPlayer();
        MC.screen = new Screen();
        assertFalse(tookOff());
        MC.screen = null;
        MC.pause = true;
        assertFalse(tookOff());
        MC.pause = false;
        // Worn-out wings also block take-off.
        player.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(player.getItemBySlot(EquipmentSlot.CHEST).getMaxDamage() - 1);
        assertFalse(tookOff());
        assertFalse(player.isFallFlying());
        // This is checked on the player created at the reset, so it covers the screen, pause and
        // worn-out attempts.
        assertTrue(player.connection.sent.isEmpty());
    }

    @Test
    void aGlideOfThreeTicksOrMoreIsNotBoosted() {
        // Already gliding for one tick: the double jump still boosts upward, but no START packet
        // is sent because the player is already flying.
        player.startFallFlying();
        player.tick();
        assertTrue(tookOff());
        assertTrue(player.connection.sent.isEmpty());

        player.setDeltaMovement(Vec3.ZERO);
        player.tick();
        player.tick();
        // Client tick events do not advance the player's own tick, so the counter reflects only
        // the three player.tick calls.
        assertEquals(3, player.getFallFlyingTicks());
        assertFalse(tookOff());
    }
}
