// Stand-in for the host's class (Minecraft 1.21.1): the sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {

    public static final SoundEvent ENDER_DRAGON_FLAP = new SoundEvent(ResourceLocation.withDefaultNamespace("entity.ender_dragon.flap"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_ELYTRA = holder("item.armor.equip_elytra");

    private static Holder<SoundEvent> holder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // This holder is bound to no registry; the game's holders come from the sound registry.
        return new Holder.Reference<>(ResourceKey.create("sound_event", id), new SoundEvent(id));
    }

    private SoundEvents() {}
}
