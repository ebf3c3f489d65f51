// Stand-in for the host's class (Minecraft 1.21.1): movement keys, +1 forward (W), -1 back (S).
package net.minecraft.client.player;

public class Input {

    public float forwardImpulse;
}
