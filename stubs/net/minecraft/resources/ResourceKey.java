// Stand-in for the host's class (Minecraft 1.21.1): the key of an entry in a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {

    public static <T> ResourceKey<T> create(String registry, ResourceLocation location) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace(registry), location);
    }
}
