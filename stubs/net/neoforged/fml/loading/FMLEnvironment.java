// Stand-in for the host's class (NeoForge 21.1 FML): the running side, set by the loader.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
