/*
 * For stacks whose item is a WingsItem, answers class_1887.method_8192 from WingsItem.allowed on
 * this enchantment, skipping the original check; other stacks keep the original result.
 */
package com.obsania.alascelestiales.mixin;

import com.obsania.alascelestiales.item.WingsItem;

import net.minecraft.class_1799;
import net.minecraft.class_1887;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1887.class)
public abstract class EnchantmentMixin {
    @Inject(method = "method_8192(Lnet/minecraft/class_1799;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void alascelestiales$canEnchant(class_1799 stack, CallbackInfoReturnable<Boolean> returnable) {
        if (stack.method_7909() instanceof WingsItem) {
            // Casting through Object lets the mixin instance be used as the target class_1887.
            returnable.setReturnValue(WingsItem.allowed((class_1887)(Object)this));
        }
    }
}
