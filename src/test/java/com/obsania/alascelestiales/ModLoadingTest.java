/*
 * Loads the mod once as a client into a temporary folder and checks what registration produced:
 * the exact item ids in order, the mod namespace on all of them, a single COMMON config backed by
 * WingsConfig.SPEC with its file name, and the items that each creative tab got. The helper ids
 * turns stacks into registry paths so that tab contents can be compared by name.
 */
package com.obsania.alascelestiales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import loader.AlasCelestialesLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadingTest {

    private static AlasCelestialesLoader mod;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        mod = AlasCelestialesLoader.load(Dist.CLIENT, gameDir);
    }

    private static List<String> ids(List<ItemStack> stacks) {
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    @Test
    void registersEightItemsAndTheCommonConfig() {
        List<String> expected = List.of("alas_celestiales", "alas_demoniacas", "alas_de_dragon", "pluma_celestial",
                "membrana_demoniaca", "nucleo_demoniaco", "escama_de_dragon", "corazon_de_dragon");
        // Comparing the whole key set in order also proves there are exactly eight items and
        // nothing else in the registry.
        assertEquals(expected, BuiltInRegistries.ITEM.keySet().stream().map(ResourceLocation::getPath).toList());
        assertTrue(BuiltInRegistries.ITEM.keySet().stream().allMatch(id -> id.getNamespace().equals("alascelestiales")));
        // The deferred holder and a lookup by id must give the very same Item object.
        assertSame(ModItems.ALAS_DE_DRAGON.get(),
                BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("alascelestiales", "alas_de_dragon")));

        ModConfig config = mod.container.getConfigs().get(0);
        assertEquals(1, mod.container.getConfigs().size());
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertSame(WingsConfig.SPEC, config.getSpec());
        assertEquals("alascelestiales-common.toml", config.getFileName());
    }

    @Test
    void creativeTabsGetWingsAndMaterialsOnly() {
        List<String> wings = List.of("alas_celestiales", "alas_demoniacas", "alas_de_dragon");
        mod.tabs.forEach((tab, stacks) -> {
            // The keys are compared with ==, so this relies on tabs being keyed by the same
            // constant objects that CreativeModeTabs exposes.
            if (tab == CreativeModeTabs.TOOLS_AND_UTILITIES || tab == CreativeModeTabs.COMBAT) {
                assertEquals(wings, ids(stacks), tab.toString());
            } else if (tab == CreativeModeTabs.INGREDIENTS) {
                assertEquals(List.of("pluma_celestial", "membrana_demoniaca", "nucleo_demoniaco",
                        "escama_de_dragon", "corazon_de_dragon"), ids(stacks));
            } else {
                // The tab is the failure message, so a stray item names the tab it landed in.
                assertTrue(stacks.isEmpty(), tab.toString());
            }
        });
    }
}
