// Stand-in for the host's class (Minecraft 1.21.1): the effects the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {

    public static final Holder<MobEffect> LEVITATION = new Holder.Reference<>(
            ResourceKey.create("mob_effect", ResourceLocation.withDefaultNamespace("levitation")), new MobEffect());

    private MobEffects() {}
}
