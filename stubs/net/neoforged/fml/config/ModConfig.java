// Stand-in for the host's class (NeoForge 21.1 FML): a config file of a mod.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type getType, ModConfigSpec getSpec, String getFileName) {

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
