// Stand-in for the host's class (Minecraft 1.21.1): the game events the mod sends.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class GameEvent {

    public static final Holder<GameEvent> ELYTRA_GLIDE = new Holder.Reference<>(
            ResourceKey.create("game_event", ResourceLocation.withDefaultNamespace("elytra_glide")), new GameEvent());
}
