// Stand-in for the host's class (Minecraft 1.21.1).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {

    public ArmorStand(Level level) {
        super(level);
    }
}
