// Stand-in for the host's class (Minecraft 1.21.1).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
