package com.obsania.alascelestiales.client;

import net.minecraft.client.renderer.entity.ArmorStandRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class ClientEvents {

    public static void register(IEventBus modBus) {
        // AddLayers is a mod-bus event, so it has to be registered on this bus and not on the game
        // bus.
        modBus.addListener(ClientEvents::onAddLayers);
    }

    /** Añade la capa de alas a los renderers de jugador y de armor stand. */
    private static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Any skin renderer that is not a PlayerRenderer is skipped.
        for (PlayerSkin.Model model : event.getSkins()) {
            if (event.getSkin(model) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new WingsLayer<>(renderer));
            }
        }
        // Armor stands get the same layer so that wings worn by them are drawn too.
        if (event.getRenderer(EntityType.ARMOR_STAND) instanceof ArmorStandRenderer renderer) {
            renderer.addLayer(new WingsLayer<>(renderer));
        }
    }

    private ClientEvents() {}
}
