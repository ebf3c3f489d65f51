// Stand-in for the host's class (Minecraft 1.21.1): only the two player models.
package net.minecraft.client.resources;

public final class PlayerSkin {

    public enum Model {
        SLIM,
        WIDE
    }

    private PlayerSkin() {}
}
