// Stand-in for the host's class (Minecraft 1.21.1): the dispenser's behaviours by item.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;

public class DispenserBlock {

    private static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new HashMap<>();

    public static void registerBehavior(ItemLike item, DispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item.asItem(), behavior);
    }

    /** Dispenses the stack at the target; an item with no behaviour stays in the dispenser. */
    public static ItemStack dispenseFrom(ItemStack stack, LivingEntity target) {
        DispenseItemBehavior behavior = DISPENSER_REGISTRY.get(stack.getItem());
        return behavior == null ? stack : behavior.dispense(target, stack);
    }
}
