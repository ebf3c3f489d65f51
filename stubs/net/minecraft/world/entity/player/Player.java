// Stand-in for the host's class (Minecraft 1.21.1): a player, keeping what it was told.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private final Abilities abilities = new Abilities();
    /** Messages shown on the action bar. */
    public final List<Component> actionBar = new ArrayList<>();
    public final List<Component> chat = new ArrayList<>();

    public Player(Level level) {
        super(level);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void displayClientMessage(Component message, boolean onActionBar) {
        (onActionBar ? actionBar : chat).add(message);
    }

    public void startFallFlying() {
        setFallFlying(true);
    }
}
