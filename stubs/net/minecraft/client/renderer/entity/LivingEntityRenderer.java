// Stand-in for the host's class (Minecraft 1.21.1): draws a living entity by running its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {

    protected final M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        for (RenderLayer<T, M> layer : layers) {
            // Only the layers run, with zero limb swing and head yaw; Minecraft also draws the
            // model itself.
            layer.render(poseStack, buffer, packedLight, entity, 0.0F, 0.0F, partialTicks,
                    entity.tickCount + partialTicks, 0.0F, entity.getXRot());
        }
        poseStack.popPose();
    }

    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        // Minecraft also counts deathTime here.
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress), OverlayTexture.v(entity.hurtTime > 0));
    }
}
