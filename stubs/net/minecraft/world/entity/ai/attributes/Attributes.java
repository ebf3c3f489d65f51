// Stand-in for the host's class (Minecraft 1.21.1): the attributes the mod names.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {

    public static final Holder<Attribute> ARMOR = attribute("armor");
    public static final Holder<Attribute> ARMOR_TOUGHNESS = attribute("armor_toughness");

    private static Holder<Attribute> attribute(String name) {
        // This attribute is unregistered and lacks the default value and range that the game's
        // attributes have.
        return new Holder.Reference<>(ResourceKey.create("attribute", ResourceLocation.withDefaultNamespace(name)), new Attribute());
    }

    private Attributes() {}
}
