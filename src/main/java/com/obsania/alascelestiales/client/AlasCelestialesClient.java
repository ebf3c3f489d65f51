/*
 * Client-side setup that adds a WingsLayer to renderers of two matching types when feature layers
 * are registered, and calls FlightControls at the start of every client tick.
 */
package com.obsania.alascelestiales.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_3883;
import net.minecraft.class_877;

public class AlasCelestialesClient implements ClientModInitializer {

    @Override
    @SuppressWarnings("unchecked")
    public void onInitializeClient() {
        // Registro de la capa de alas en los renderizadores compatibles
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            // Renderers matching neither type get no wings layer; the Object cast lets instanceof
            // test types unrelated to the callback's declared renderer type.
            if ((Object) renderer instanceof class_1007 playerRenderer) {
                helper.register(new WingsLayer<>((class_3883) playerRenderer));
            } else if ((Object) renderer instanceof class_877 otherRenderer) {
                helper.register(new WingsLayer<>((class_3883) otherRenderer));
            }
        });

        // --- EVENTO DE TICK ---
        ClientTickEvents.START_CLIENT_TICK.register(client -> FlightControls.onClientTick(null));
    }
}
