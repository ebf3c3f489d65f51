// Stand-in for the host's interface (Minecraft 1.21.1): what a dispenser does with a stack,
// given the entity in front of it.
package net.minecraft.world.level.block;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface DispenseItemBehavior {

    /** Returns what is left in the dispenser. */
    ItemStack dispense(LivingEntity target, ItemStack stack);
}
