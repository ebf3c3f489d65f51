package com.obsania.alascelestiales.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obsania.alascelestiales.client.model.Emitter;
import com.obsania.alascelestiales.client.model.FeatherWing;
import com.obsania.alascelestiales.client.model.MembraneWing;
import com.obsania.alascelestiales.client.model.MeshSink;
import com.obsania.alascelestiales.client.model.WingMesh;
import com.obsania.alascelestiales.client.model.WingPose;
import com.obsania.alascelestiales.item.WingType;
import com.obsania.alascelestiales.item.WingsItem;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.Util;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Capa de render de las alas sobre la espalda; se abren y aletean al volar.
 */
public class WingsLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {

    /**
     * There is one shared mesh per wing type, and every WingType needs an entry here for render to
     * find one.
     */
    private static final Map<WingType, WingMesh> MESHES = new EnumMap<>(WingType.class);

    private static final class Anim {
        float open;
        float amp;
        float omega;
        float phase;
        long lastNanos; // 0 = estado frío: sin delta la primera vez
    }

    /**
     * The pose is reused for every entity and fully set before each build, so no state carries
     * over between entities.
     */
    private final WingPose pose = new WingPose();

    static {
        MESHES.put(WingType.CELESTIAL, new FeatherWing());
        MESHES.put(WingType.DEMON, new MembraneWing(MembraneWing.DEMON, WingType.DEMON.flapSpeed));
        MESHES.put(WingType.DRAGON, new MembraneWing(MembraneWing.DRAGON, WingType.DRAGON.flapSpeed));
    }

    /**
     * Estado de animación por entidad (weak keys: al desaparecer la entidad se va solo).
     */
    private static final Map<LivingEntity, Anim> STATE = new WeakHashMap<>();

    public WingsLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       T entity, float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        if (!(chest.getItem() instanceof WingsItem wings) || entity.isInvisible()) {
            return;
        }

        WingType type = wings.getType();
        WingMesh mesh = MESHES.get(type);
        WingTexture.ensureRegistered(type.texture);
        if (type.glowTexture != null) {
            WingTexture.ensureRegistered(type.glowTexture);
        }

        // Apertura y aleteo. El jugador local usa su nivel de empuje; el resto de
        // los jugadores se estiman por cómo se mueven.
        float open;
        float flap;
        float phase;
        float sway;
        if (entity instanceof Player player) {
            // Only players get per-entity state. Armor stands use the fixed pose below.
            Anim a = STATE.computeIfAbsent(entity, e -> new Anim());
            long now = Util.getNanos();
            // Delta is capped at 0.1 s so a long gap between frames does not make the animation
            // jump. The first frame for an entity uses 0.
            float dt = a.lastNanos == 0 ? 0.0F : Math.min(0.1F, (now - a.lastNanos) / 1.0e9F);
            a.lastNanos = now;
            boolean glide = player.isFallFlying() && WingsItem.isUsable(chest); // gastadas: no se abren
            float targetAmp;
            float targetOmega;
            if (!glide) {
                targetAmp = 0.0F;
                targetOmega = 0.20F;
            } else if (player.getFallFlyingTicks() < 12) {
                // Aleteo fuerte durante el despegue.
                targetAmp = 1.0F;
                targetOmega = 0.55F;
            } else if (player instanceof LocalPlayer) {
                int thrust = FlightControls.localThrustLevel();
                // Thrust levels 0, 1 and 2 map to amplitudes 0.18, 0.85 and 1.0.
                targetAmp = thrust == 0 ? 0.18F : thrust == 1 ? 0.85F : 1.0F;
                targetOmega = thrust == 0 ? 0.16F : thrust == 1 ? 0.40F : 0.55F;
            } else {
                // Otros jugadores: más aleteo al subir o al ir despacio.
                double vertical = player.getY() - player.yo;
                double horizontal = Math.sqrt(Mth.square(player.getX() - player.xo) + Mth.square(player.getZ() - player.zo));
                // Example: rising 0.1 blocks per tick while moving 0.5 horizontally gives 0.18 +
                // 0.5 = 0.68. Moving slower than 0.35 adds another 0.45.
                targetAmp = Mth.clamp(0.18F + (float) Math.max(0.0, vertical) * 5.0F
                        + (horizontal < 0.35 ? 0.45F : 0.0F), 0.18F, 1.0F);
                // Frequency rises with amplitude: an amplitude of 0.18 gives about 0.21.
                targetOmega = Mth.lerp(targetAmp, 0.16F, 0.45F);
            }
            a.open = approach(a.open, glide ? 1.0F : 0.0F, dt, 5.0F);
            a.amp = approach(a.amp, targetAmp, dt, 4.0F);
            a.omega = approach(a.omega, targetOmega * type.flapSpeed, dt, 3.0F);
            // The phase advances by omega per tick (dt × 20). It wraps at 628.31854, which is 100
            // × 2π, so its sine is unchanged across the wrap and float precision holds.
            a.phase = (a.phase + a.omega * dt * 20.0F) % 628.31854F;
            // Smoothstep easing: 0.5 stays 0.5, and 0.25 becomes about 0.16.
            open = a.open * a.open * (3.0F - 2.0F * a.open);
            flap = Math.min(1.0F, a.amp * type.flapStrength);
            phase = a.phase;
            sway = Mth.sin(ageInTicks * 0.07F);
        } else {
            open = 1.0F; // armor stands: alas abiertas y quietas
            flap = 0.0F;
            phase = 0.0F;
            sway = 0.0F;
        }
        // Flap is multiplied by opening, so half-open wings flap at half strength and closed wings
        // do not flap.
        this.pose.set(open, flap * open, phase, 1.0F - flap, sway);

        int overlay = LivingEntityRenderer.getOverlayCoords(entity, 0.0F);
        poseStack.pushPose();
        // Sigue al torso del modelo.
        this.getParentModel().body.translateAndRotate(poseStack);
        PoseStack.Pose local = poseStack.last();

        // Pase principal, con brillo de encantamiento si el objeto lo tiene.
        VertexConsumer foilBuffer = ItemRenderer.getArmorFoilBuffer(
                bufferSource, RenderType.entityTranslucentCull(type.texture), chest.hasFoil());
        MeshSink sink = sink(foilBuffer, local, packedLight, overlay);
        Emitter emitter = new Emitter(sink); // el mismo emisor para las dos alas
        // -1 and 1 select the two sides. Both go through one emitter into the same buffer.
        mesh.build(this.pose, -1, emitter);
        mesh.build(this.pose, 1, emitter);

        // Pase emisivo con la textura de brillo, a luz máxima.
        if (type.glowTexture != null) {
            VertexConsumer eyeBuffer = bufferSource.getBuffer(RenderType.eyes(type.glowTexture));
            // FULL_BRIGHT is full block light and full sky light, so the glow pass ignores world
            // lighting.
            MeshSink glowSink = sink(eyeBuffer, local, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            Emitter glowEmitter = new Emitter(glowSink); // el mismo emisor para las dos alas
            mesh.build(this.pose, -1, glowEmitter);
            mesh.build(this.pose, 1, glowEmitter);
        }

        poseStack.popPose();
    }

    /** Transforma los vértices de la malla con la pose actual y los escribe en el buffer. */
    private static MeshSink sink(VertexConsumer buffer, PoseStack.Pose pose, int light, int overlay) {
        Matrix4f m = pose.pose();
        Matrix3f n = pose.normal();
        // These scratch vectors are shared by every vertex, and each is consumed by addVertex
        // before the next call.
        Vector4f pos = new Vector4f();
        Vector3f nrm = new Vector3f();
        return (x, y, z, u, v, nx, ny, nz) -> {
            m.transform(pos.set(x, y, z, 1.0F));
            n.transform(nrm.set(nx, ny, nz));
            // Colour -1 is opaque white, so texture colours come through unchanged.
            buffer.addVertex(pos.x(), pos.y(), pos.z(), -1, u, v, overlay, light, nrm.x(), nrm.y(), nrm.z());
        };
    }

    /** Acercarse a un objetivo suave e independiente del framerate. */
    private static float approach(float value, float target, float dt, float speed) {
        // Each call shrinks the gap by a factor of exp(-dt·speed), so the result does not depend
        // on how time is split into frames. Example: speed 5 over 0.1 s closes about 39% of the
        // gap.
        return value + (target - value) * (1.0F - (float) Math.exp(-dt * speed));
    }
}
