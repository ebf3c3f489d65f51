// Stand-in for the host's class (Minecraft 1.21.1): keys of the damage types.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {

    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = key("fly_into_wall");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create("damage_type", ResourceLocation.withDefaultNamespace(name));
    }

    private DamageTypes() {}
}
