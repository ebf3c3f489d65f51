/*
 * For stacks whose item is a WingsItem, builds the candidate list that class_1890.method_8229
 * returns; other stacks fall through to the original method. Each entry of class_7923.field_41176
 * passing the filter and WingsItem.allowed adds at most one class_1889, at the highest level whose
 * power window holds power.
 */
package com.obsania.alascelestiales.mixin;

import com.obsania.alascelestiales.item.WingsItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1890.class)
public abstract class EnchantmentHelperMixin {
    @Inject(method = "method_8229(ILnet/minecraft/class_1799;Z)Ljava/util/List;", at = @At("HEAD"), cancellable = true, remap = false)
    private static void alascelestiales$wingsEnchantments(int power, class_1799 stack, boolean treasure,
            CallbackInfoReturnable<List<class_1889>> returnable) {
        if (!(stack.method_7909() instanceof WingsItem)) {
            return;
        }
        List<class_1889> enchantments = new ArrayList<class_1889>();
        for (class_1887 enchantment : class_7923.field_41176) {
            // Since && binds tighter than ||, an entry is skipped when method_8193 is true without
            // treasure, or when either other check fails.
            if (enchantment.method_8193() && !treasure || !enchantment.method_25950() || !WingsItem.allowed(enchantment))
                continue;
            // Levels run from method_8183 down to method_8187 inclusive (3, 2, 1 for a 3-to-1
            // range); break keeps only the highest match.
            for (int level = enchantment.method_8183(); level > enchantment.method_8187() - 1; level--) {
                if (power >= enchantment.method_8182(level) && power <= enchantment.method_20742(level)) {
                    enchantments.add(new class_1889(enchantment, level));
                    break;
                }
            }
        }
        // Setting a value on this cancellable HEAD callback skips the original body, even for an
        // empty list.
        returnable.setReturnValue(enchantments);
    }
}
