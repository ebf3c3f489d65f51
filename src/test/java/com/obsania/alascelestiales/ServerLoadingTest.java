/*
 * Loads the mod as a dedicated server and checks that neither client feature takes effect. The
 * loader posts no AddLayers on a server, so the test posts one itself with fresh renderers; an
 * armour stand wearing wings then draws nothing. It also sends the client tick sequence that takes
 * off on a client, and checks that the player does not start gliding.
 */
package com.obsania.alascelestiales;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.Map;

import loader.AlasCelestialesLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ArmorStandRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A dedicated server loads the mod without its client side. */
class ServerLoadingTest {

    /**
     * Built once for the class; the test only uses its mod bus.
     */
    private static AlasCelestialesLoader mod;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        mod = AlasCelestialesLoader.load(Dist.DEDICATED_SERVER, gameDir);
    }

    @Test
    void serverAddsNoLayerAndNoFlightControls() {
        ArmorStandRenderer stand = new ArmorStandRenderer();
        // Posted by hand, so that any AddLayers listener on the server's mod bus gets the chance
        // to add a wing layer.
        mod.modBus.post(new EntityRenderersEvent.AddLayers(Map.of(EntityType.ARMOR_STAND, stand),
                Map.of(PlayerSkin.Model.WIDE, new PlayerRenderer())));
        ArmorStand entity = new ArmorStand(new Level(true));
        entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.ALAS_CELESTIALES));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        stand.render(entity, 0.0F, 0.0F, new PoseStack(), buffers, 0xF000F0);
        // No buffer at all was requested, so no wing layer drew anything.
        assertTrue(buffers.buffers.isEmpty());

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = new LocalPlayer(new Level(true));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.ALAS_CELESTIALES));
        // The player is set on the shared Minecraft instance so that client-tick listeners would
        // find a wearer if any were registered.
        mc.player = player;
        // Jump goes down, up, down, up over four ticks: two presses two ticks apart, which in
        // FlightControlsTest is enough to take off on a client.
        for (int i = 0; i < 4; i++) {
            mc.options.keyJump.setDown(i % 2 == 0);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        }
        assertFalse(player.isFallFlying());
    }
}
