// Stand-in for the host's class (Minecraft 1.21.1): the entity types the mod names.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {

    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>("armor_stand");
    public static final EntityType<Player> PLAYER = new EntityType<>("player");

    private final String name;

    private EntityType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
