// Stand-in for the host's interface (Minecraft 1.21.1): finds resources by location.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {

    Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException;
}
