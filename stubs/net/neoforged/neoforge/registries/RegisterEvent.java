// Stand-in for the host's class (NeoForge 21.1): fired on the mod bus when registries take entries.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
}
