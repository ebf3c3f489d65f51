// Stand-in for the host's class (Minecraft 1.21.1): registered textures, each loaded when it is
// registered.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {

    private final ResourceManager resourceManager;
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void register(ResourceLocation location, AbstractTexture texture) {
        // Failures throw here, while Minecraft logs them and uses the missing texture.
        try {
            texture.load(resourceManager);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to load texture " + location, e);
        }
        byPath.put(location, texture);
    }

    public AbstractTexture getTexture(ResourceLocation location) {
        // This gives null if the location is unregistered; Minecraft loads one instead.
        return byPath.get(location);
    }
}
