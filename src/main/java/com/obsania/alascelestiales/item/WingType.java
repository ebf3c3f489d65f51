/*
 * Lists the wing tiers and the stats each one carries. Each constructor derives the texture
 * locations from the id. It stores the repair material as a supplier that is only read when
 * repairItem() is called. Armor, toughness and durability rise from tier 1 to tier 3.
 */
package com.obsania.alascelestiales.item;

import com.obsania.alascelestiales.AlasCelestiales;
import com.obsania.alascelestiales.ModItems;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Tipos de alas: armadura, durabilidad, material de reparaci&oacute;n, color, texturas y batido.
 */
public enum WingType {
    /**
     * Durability is written as a product: 24*36 = 864 here, 1296 for DEMON and 1728 for DRAGON.
     */
    CELESTIAL("alas_celestiales", 1, 5, 0.0f, 24 * 36, ChatFormatting.AQUA,
            () -> ModItems.PLUMA_CELESTIAL.get(), false, 1.0f, 1.0f),
    DEMON("alas_demoniacas", 2, 7, 1.0f, 36 * 36, ChatFormatting.RED,
            () -> ModItems.MEMBRANA_DEMONIACA.get(), true, 1.2f, 1.0f),
    DRAGON("alas_de_dragon", 3, 9, 2.0f, 48 * 36, ChatFormatting.LIGHT_PURPLE,
            () -> ModItems.ESCAMA_DE_DRAGON.get(), true, 0.8f, 1.1f);

    public final String id;
    public final int tier;
    public final int armor;
    public final float toughness;
    public final int durability;
    public final ChatFormatting color;
    /** Material de reparaci&oacute;n en el yunque; se resuelve de forma diferida. */
    private final Supplier<Item> repairItem;
    public final ResourceLocation texture;
    /**
     * Null when glow is false, as it is for CELESTIAL, so callers must check it before use.
     */
    public final ResourceLocation glowTexture;
    /** Velocidad del batido. */
    public final float flapSpeed;
    /** Amplitud del batido. */
    public final float flapStrength;

    WingType(String id, int tier, int armor, float toughness, int durability, ChatFormatting color,
            Supplier<Item> repairItem, boolean glow, float flapSpeed, float flapStrength) {
        this.id = id;
        this.tier = tier;
        this.armor = armor;
        this.toughness = toughness;
        this.durability = durability;
        this.color = color;
        this.repairItem = repairItem;
        // For example, "alas_demoniacas" gives "textures/entity/alas_demoniacas.png" and
        // "textures/entity/alas_demoniacas_brillo.png".
        this.texture = ResourceLocation.fromNamespaceAndPath(AlasCelestiales.MODID,
                "textures/entity/" + id + ".png");
        this.glowTexture = glow ? ResourceLocation.fromNamespaceAndPath(AlasCelestiales.MODID,
                "textures/entity/" + id + "_brillo.png") : null;
        this.flapSpeed = flapSpeed;
        this.flapStrength = flapStrength;
    }

    /**
     * Calls the supplier on every call rather than caching its result.
     */
    public Item repairItem() {
        return repairItem.get();
    }
}
