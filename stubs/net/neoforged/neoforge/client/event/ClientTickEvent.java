// Stand-in for the host's class (NeoForge 21.1): fired on the game bus at each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {

    /** Before the client's tick. */
    public static class Pre extends ClientTickEvent {
    }
}
