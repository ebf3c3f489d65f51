// Stand-in for the host's class (NeoForge 21.1): an item that exists once registration has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;

public class DeferredItem<T extends Item> implements Supplier<T>, ItemLike {

    private final ResourceLocation id;
    T value;

    DeferredItem(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        // NeoForge finds the item in the registry by its key; here only the register listener sets
        // the value.
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + id);
        }
        return value;
    }

    @Override
    public Item asItem() {
        return get();
    }
}
