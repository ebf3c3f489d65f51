// Stand-in for the host's class (Minecraft 1.21.1): only the dispenser behaviour of armour.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.DispenseItemBehavior;

public class ArmorItem {

    /** Puts one item of the stack in the target's slot for it, when that slot is free. */
    public static final DispenseItemBehavior DISPENSE_ITEM_BEHAVIOR = (target, stack) -> {
        EquipmentSlot slot = target.getEquipmentSlotForItem(stack);
        if (target.getItemBySlot(slot).isEmpty()) {
            target.setItemSlot(slot, stack.split(1));
        }
        return stack;
    };
}
