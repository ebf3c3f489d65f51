// Stand-in for the host's class (NeoForge 21.1): entries made when the mod bus fires RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static class Items extends DeferredRegister<Item> {

        private final String namespace;
        private final Map<DeferredItem<Item>, Supplier<? extends Item>> entries = new LinkedHashMap<>();
        private boolean registered;

        Items(String namespace) {
            this.namespace = namespace;
        }

        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            DeferredItem<I> item = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
            entries.put((DeferredItem<Item>) item, factory);
            return item;
        }

        public void register(IEventBus bus) {
            if (registered) {
                throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
            }
            registered = true;
            // NeoForge acts only on the RegisterEvent for the item registry; this stub registers
            // every entry on each RegisterEvent it gets.
            bus.addListener(RegisterEvent.class, event -> entries.forEach((item, factory) ->
                    item.value = BuiltInRegistries.ITEM.register(item.getId(), factory.get())));
        }
    }
}
