// Stand-in for the host's class (Minecraft 1.21.1): only the armour foil buffer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public class ItemRenderer {

    /** With foil, each vertex goes to the glint buffer too. */
    public static VertexConsumer getArmorFoilBuffer(MultiBufferSource source, RenderType type, boolean foil) {
        VertexConsumer base = source.getBuffer(type);
        if (!foil) {
            return base;
        }
        VertexConsumer glint = source.getBuffer(RenderType.armorEntityGlint());
        return (x, y, z, color, u, v, overlay, light, nx, ny, nz) -> {
            glint.addVertex(x, y, z, color, u, v, overlay, light, nx, ny, nz);
            base.addVertex(x, y, z, color, u, v, overlay, light, nx, ny, nz);
        };
    }
}
