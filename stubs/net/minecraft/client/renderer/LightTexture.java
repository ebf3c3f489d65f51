// Stand-in for the host's class (Minecraft 1.21.1): packed block and sky light values.
package net.minecraft.client.renderer;

public class LightTexture {

    /** Block light 15 and sky light 15, packed as the render buffers take them. */
    public static final int FULL_BRIGHT = 0xF000F0;
}
