// Stand-in for the host's class (Minecraft 1.21.1): a player command sent to the server.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerboundPlayerCommandPacket implements Packet<Object> {

    private final Entity entity;
    private final Action action;

    public ServerboundPlayerCommandPacket(Entity entity, Action action) {
        this.entity = entity;
        this.action = action;
    }

    public Entity getEntity() {
        return entity;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        START_FALL_FLYING
    }
}
