// Stand-in for the host's class (Minecraft 1.21.1): the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {

    public Input input = new Input();
    public final ClientPacketListener connection = new ClientPacketListener();

    public LocalPlayer(Level level) {
        super(level);
    }
}
