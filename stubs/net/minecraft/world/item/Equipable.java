// Stand-in for the host's interface (Minecraft 1.21.1): an item worn in an equipment slot.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {

    EquipmentSlot getEquipmentSlot();

    Holder<SoundEvent> getEquipSound();

    /** Swaps the stack in the hand with the one in the item's slot. */
    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = player.getEquipmentSlotForItem(held);
        ItemStack worn = player.getItemBySlot(slot);
        player.setItemSlot(slot, held);
        player.setItemInHand(hand, worn);
        return InteractionResultHolder.success(worn);
    }
}
