// Stand-in for the host's class (Minecraft 1.21.1): the key bindings the mod reads.
package net.minecraft.client;

public class Options {

    public final KeyMapping keyJump = new KeyMapping();
    public final KeyMapping keySprint = new KeyMapping();
}
