/*
 * Defines a material item whose hover tooltip shows a set number of translated lines, gray for the
 * first and blue for the rest, and whose enchanted glint can be forced on.
 */
package com.obsania.alascelestiales.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Item de material con tooltip de varias l&iacute;neas. {@code foil} le da brillo de encantado. */
public class MaterialItem extends Item {

    private final boolean foil;
    private final int tooltipLines;
    private final String tooltipKey;

    public MaterialItem(Properties properties, boolean foil, String key, int tooltipLines) {
        super(properties);
        this.foil = foil;
        this.tooltipLines = tooltipLines;
        // Keys are this prefix plus a 1-based line number, so key "x" with 2 lines reads
        // "item.alascelestiales.x.tooltip.1" and "...tooltip.2".
        this.tooltipKey = "item.alascelestiales." + key + ".tooltip.";
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // With foil false the glint falls back to the default rule.
        return foil || super.isFoil(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // A tooltipLines of zero or less adds no lines.
        for (int line = 1; line <= tooltipLines; line++) {
            tooltip.add(Component.translatable(tooltipKey + line)
                    .withStyle(line == 1 ? ChatFormatting.GRAY : ChatFormatting.BLUE));
        }
    }
}
