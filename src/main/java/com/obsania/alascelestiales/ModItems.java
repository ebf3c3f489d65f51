/*
 * Declares the mod's items in one deferred register: three wing items, one per WingType with its
 * own rarity, and five material items. Each item is built inside a supplier, so the objects are
 * created only when the register runs.
 */
package com.obsania.alascelestiales;

import com.obsania.alascelestiales.item.MaterialItem;
import com.obsania.alascelestiales.item.WingType;
import com.obsania.alascelestiales.item.WingsItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    /**
     * Must stay above the item fields, since static fields initialize in textual order and every
     * helper call registers into this field.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(AlasCelestiales.MODID);

    public static final DeferredItem<Item> ALAS_CELESTIALES = wings(WingType.CELESTIAL, Rarity.RARE);
    public static final DeferredItem<Item> ALAS_DEMONIACAS = wings(WingType.DEMON, Rarity.EPIC);
    public static final DeferredItem<Item> ALAS_DE_DRAGON = wings(WingType.DRAGON, Rarity.EPIC);

    public static final DeferredItem<Item> PLUMA_CELESTIAL = material("pluma_celestial", Rarity.UNCOMMON, true, 1);
    public static final DeferredItem<Item> MEMBRANA_DEMONIACA = material("membrana_demoniaca", Rarity.UNCOMMON, false, 1);
    public static final DeferredItem<Item> NUCLEO_DEMONIACO = material("nucleo_demoniaco", Rarity.RARE, true, 3);
    public static final DeferredItem<Item> ESCAMA_DE_DRAGON = material("escama_de_dragon", Rarity.RARE, false, 1);
    public static final DeferredItem<Item> CORAZON_DE_DRAGON = material("corazon_de_dragon", Rarity.EPIC, true, 3);

    /**
     * The type's id becomes the registry name and its durability the maximum damage, with
     * attribute modifiers taken from WingsItem for that type.
     */
    private static DeferredItem<Item> wings(WingType type, Rarity rarity) {
        return ITEMS.register(type.id, () -> new WingsItem(type, new Item.Properties()
                .durability(type.durability)
                .rarity(rarity)
                .fireResistant()
                .attributes(WingsItem.chestModifiers(type))));
    }

    /**
     * The same id names the registry entry and is passed to MaterialItem with the foil flag and
     * tooltip line count.
     */
    private static DeferredItem<Item> material(String id, Rarity rarity, boolean foil, int tooltipLines) {
        return ITEMS.register(id, () -> new MaterialItem(new Item.Properties()
                .rarity(rarity)
                .fireResistant(), foil, id, tooltipLines));
    }

    private ModItems() {}
}
