// Stand-in for the host's class (Minecraft 1.21.1): the client, with its player, keys, screen,
// pause state, textures and resources (read from the classpath, assets/<namespace>/<path>).
package net.minecraft.client;

import java.io.FileNotFoundException;
import java.net.URL;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Screen screen;
    public boolean pause;
    public final Options options = new Options();
    /**
     * This reads the classpath directly, while Minecraft's manager searches the enabled resource
     * packs.
     */
    private final ResourceManager resourceManager = location -> {
        URL url = Minecraft.class.getClassLoader().getResource(
                "assets/" + location.getNamespace() + "/" + location.getPath());
        if (url == null) {
            throw new FileNotFoundException(location.toString());
        }
        return new Resource(url);
    };
    private final TextureManager textureManager = new TextureManager(resourceManager);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return pause;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }
}
