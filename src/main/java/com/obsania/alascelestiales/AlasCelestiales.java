/*
 * Sets up the mod when the loader constructs it: it attaches the item registry and a creative-tab
 * listener to the mod event bus, registers the common wings config, and hooks client events only
 * on the client. The tab listener then places the three wings and five crafting materials into
 * vanilla creative tabs.
 */
package com.obsania.alascelestiales;

import com.obsania.alascelestiales.client.ClientEvents;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@Mod(AlasCelestiales.MODID)
public class AlasCelestiales {

    public static final String MODID = "alascelestiales";

    /**
     * The loader supplies the mod event bus. Items and listeners are attached here so they are in
     * place before the bus fires registration and tab-building events.
     */
    public AlasCelestiales(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.ITEMS.register(modEventBus);
        modEventBus.addListener(this::addToCreativeTabs);
        modContainer.registerConfig(ModConfig.Type.COMMON, WingsConfig.SPEC);

        // The dist check keeps client-only event classes from loading on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientEvents.register(modEventBus);
        }
    }

    /**
     * Runs once for each creative tab being built. The wings match two tab keys, so they appear in
     * both the tools and combat tabs.
     */
    private void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Las 3 alas como herramientas
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES
                || event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(ModItems.ALAS_CELESTIALES);
            event.accept(ModItems.ALAS_DEMONIACAS);
            event.accept(ModItems.ALAS_DE_DRAGON);
        }
        // Materiales de fabricación
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(ModItems.PLUMA_CELESTIAL);
            event.accept(ModItems.MEMBRANA_DEMONIACA);
            event.accept(ModItems.NUCLEO_DEMONIACO);
            event.accept(ModItems.ESCAMA_DE_DRAGON);
            event.accept(ModItems.CORAZON_DE_DRAGON);
        }
    }
}
