// Stand-in for the host's class (Minecraft 1.21.1): a way of drawing, keyed by name and texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {

    private static final RenderType ARMOR_ENTITY_GLINT = new RenderType("armor_entity_glint",
            ResourceLocation.withDefaultNamespace("textures/misc/enchanted_glint_armor.png"));

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return new RenderType("entity_translucent_cull", texture);
    }

    /** Full-bright emissive drawing. */
    public static RenderType eyes(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    public static RenderType armorEntityGlint() {
        return ARMOR_ENTITY_GLINT;
    }
}
