// Stand-in for the host's class (Minecraft 1.21.1): a world, keeping the sounds and game events
// sent in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.gameevent.GameEvent;

public class Level {

    public final boolean isClientSide;
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<Holder<GameEvent>> gameEvents = new ArrayList<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }
}
