/*
 * Checks the common wings config in three stages: the values before any load, the values read from
 * alascelestiales-common.toml under a temporary game folder, and the fall back to defaults. One
 * loader is reused, and loadConfigs is called again after each rewrite or deletion of the file,
 * because the WingsConfig getters are static and reflect the last load.
 */
package com.obsania.alascelestiales;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import loader.AlasCelestialesLoader;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @Test
    void defaultsBeforeLoadingThenTheFileWithRangesKept(@TempDir Path gameDir) throws Exception {
        // Nothing has been loaded in this method yet, so these are the defaults: 20 ticks, 0.9
        // cruise and 1.45 turbo.
        assertEquals(20, WingsConfig.ticksPerDurability());
        assertEquals(0.9, WingsConfig.cruiseSpeed());
        assertEquals(1.45, WingsConfig.turboSpeed());

        Path file = gameDir.resolve("config/alascelestiales-common.toml");
        Files.createDirectories(file.getParent());
        // velocidadTurbo is above its maximum of 4.0, so it falls back to its default.
        Files.writeString(file, "[alas]\nticksPorPuntoDeDurabilidad = 40\nvelocidadCrucero = 1.5\nvelocidadTurbo = 9.0\n");
        AlasCelestialesLoader mod = AlasCelestialesLoader.load(Dist.DEDICATED_SERVER, gameDir);
        assertEquals(40, WingsConfig.ticksPerDurability());
        assertEquals(1.5, WingsConfig.cruiseSpeed());
        assertEquals(1.45, WingsConfig.turboSpeed());

        // Below the minimum, outside the [alas] section, or no file at all: the defaults.
        Files.writeString(file, "ticksPorPuntoDeDurabilidad = 5\n[alas]\nticksPorPuntoDeDurabilidad = -1\nvelocidadCrucero = 0.1\n");
        mod.loadConfigs();
        // The top-level 5 is not picked up even though it is in range, because only keys under
        // [alas] count.
        assertEquals(20, WingsConfig.ticksPerDurability());
        assertEquals(0.9, WingsConfig.cruiseSpeed());
        // Zero is accepted where -1 was rejected, so the minimum for ticks per point is exactly 0.
        Files.writeString(file, "[alas]\nticksPorPuntoDeDurabilidad = 0\n");
        mod.loadConfigs();
        assertEquals(0, WingsConfig.ticksPerDurability());
        Files.delete(file);
        // With no file, the spec gets null and ticks return to the default of 20.
        mod.loadConfigs();
        assertEquals(20, WingsConfig.ticksPerDurability());
    }
}
