package com.obsania.alascelestiales;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configuración de las alas: gasto de durabilidad al volar y velocidades de vuelo.
 */
public final class WingsConfig {

    public static final ModConfigSpec SPEC;

    /** Ticks de vuelo por cada punto de durabilidad gastado. */
    public static final ModConfigSpec.IntValue TICKS_PER_DURABILITY;
    /** Velocidad con W, en bloques por tick. */
    public static final ModConfigSpec.DoubleValue CRUISE_SPEED;
    /** Velocidad con Ctrl + W, en bloques por tick. */
    public static final ModConfigSpec.DoubleValue TURBO_SPEED;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // All three values live under the "alas" section, and push and pop must stay paired around
        // them.
        b.push("alas");
        // A value of 0 is allowed and means no wear, so any code using this value must not divide
        // by it.
        TICKS_PER_DURABILITY = b.comment(
                "Cada cuantos ticks de vuelo se gasta 1 punto de durabilidad (20 ticks = 1 segundo).",
                "0 = las alas nunca se gastan al volar.")
                .defineInRange("ticksPorPuntoDeDurabilidad", 20, 0, 72000);
        CRUISE_SPEED = b.comment(
                "Velocidad de vuelo con W, en bloques por tick (0.9 = unos 16 bloques por segundo).")
                .defineInRange("velocidadCrucero", 0.9, 0.2, 3.0);
        // Turbo may go up to 4.0 while cruise stops at 3.0. Nothing here keeps turbo above cruise.
        TURBO_SPEED = b.comment(
                "Velocidad con Ctrl + W (turbo), en bloques por tick (1.45 = unos 26 bloques por segundo).")
                .defineInRange("velocidadTurbo", 1.45, 0.2, 4.0);
        b.pop();

        SPEC = b.build();
    }

    // Los getters devuelven el valor de fábrica si el config todavía no está cargado.

    public static int ticksPerDurability() {
        // get() throws IllegalStateException before the config is loaded. These fallbacks must
        // match the defaults declared in the builder.
        try { return TICKS_PER_DURABILITY.get(); } catch (IllegalStateException e) { return 20; }
    }

    public static double cruiseSpeed() {
        try { return CRUISE_SPEED.get(); } catch (IllegalStateException e) { return 0.9; }
    }

    public static double turboSpeed() {
        try { return TURBO_SPEED.get(); } catch (IllegalStateException e) { return 1.45; }
    }

    private WingsConfig() {}
}
