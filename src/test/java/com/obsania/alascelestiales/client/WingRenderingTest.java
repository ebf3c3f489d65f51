/*
 * Checks the client wing rendering after a client load, using the player renderers and the armour
 * stand renderer that the loader gave to AddLayers. The expected vertex positions come from
 * building the same WingMesh directly through an Emitter for both sides. Both sides are sorted as
 * strings so that order does not matter, and each buffer the renderer filled is compared against
 * them. Other tests cover opening while gliding, texture registration and uploads as recorded by
 * TextureUtil, WingTexture's mip levels, how Emitter handles quads, and FeatherWing's mirrored
 * sides.
 */
package com.obsania.alascelestiales.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage.Upload;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.PoseStack;
import com.obsania.alascelestiales.ModItems;
import com.obsania.alascelestiales.client.model.Emitter;
import com.obsania.alascelestiales.client.model.FeatherWing;
import com.obsania.alascelestiales.client.model.MembraneWing;
import com.obsania.alascelestiales.client.model.WingMesh;
import com.obsania.alascelestiales.client.model.WingPose;
import com.obsania.alascelestiales.item.WingType;
import com.obsania.alascelestiales.item.WingsItem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import loader.AlasCelestialesLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.registries.DeferredItem;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WingRenderingTest {

    /**
     * The packed light passed to every render; all buffers except the eyes buffer must carry it
     * unchanged.
     */
    private static final int LIGHT = 0x7000A0;
    private static AlasCelestialesLoader loader;

    @BeforeAll
    static void start(@TempDir Path dir) throws IOException {
        loader = AlasCelestialesLoader.load(Dist.CLIENT, dir);
    }

    private static <E extends LivingEntity> E wear(E entity, DeferredItem<Item> item, boolean foil) {
        ItemStack stack = new ItemStack(item);
        if (foil) {
            // An Unbreaking enchantment is what gives the stack its glint.
            stack.enchant(new Holder.Reference<>(Enchantments.UNBREAKING, new Enchantment()), 1);
        }
        entity.setItemSlot(EquipmentSlot.CHEST, stack);
        return entity;
    }

    private static <E extends LivingEntity> MultiBufferSource.BufferSource render(
            LivingEntityRenderer<E, ?> renderer, E entity) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        renderer.render(entity, 0f, 0f, new PoseStack(), buffers, LIGHT);
        return buffers;
    }

    private static Emitter emitter(List<float[]> out) {
        // Keeps position and normal and drops the texture coordinates.
        return new Emitter((x, y, z, u, v, nx, ny, nz) -> out.add(new float[] {x, y, z, nx, ny, nz}));
    }

    private static String key(float x, float y, float z) {
        // Adding 0f turns -0.0 into 0.0, so points on the mirror plane match as strings.
        return (x + 0f) + " " + (y + 0f) + " " + (z + 0f);
    }

    private static List<String> expectedMesh(WingType type, float open) {
        // Celestial wings use FeatherWing; demon and dragon wings use MembraneWing with their own
        // shape and flap speed.
        WingMesh mesh = type == WingType.CELESTIAL ? new FeatherWing() : new MembraneWing(
                type == WingType.DEMON ? MembraneWing.DEMON : MembraneWing.DRAGON, type.flapSpeed);
        List<float[]> out = new ArrayList<>();
        WingPose pose = new WingPose().set(open, 0f, 0f, 1f, 0f);
        mesh.build(pose, -1, emitter(out));
        // Both sides go into one list, since the renderer draws both wings into the same buffer.
        mesh.build(pose, 1, emitter(out));
        return out.stream().map(v -> key(v[0], v[1], v[2])).sorted().toList();
    }

    private static void assertWings(MultiBufferSource.BufferSource buffers, WingType type, boolean foil, float open) {
        Set<RenderType> types = new HashSet<>(Set.of(RenderType.entityTranslucentCull(type.texture)));
        if (foil) {
            types.add(RenderType.armorEntityGlint());
        }
        if (type.glowTexture != null) {
            types.add(RenderType.eyes(type.glowTexture));
        }
        // Set equality means no other buffer may have been filled.
        assertEquals(types, buffers.buffers.keySet(), type + " foil=" + foil);
        List<String> mesh = expectedMesh(type, open);
        for (RenderType renderType : types) {
            List<Vertex> vertices = buffers.buffers.get(renderType).vertices;
            // Each buffer holds the whole two-sided mesh, so the glint and glow passes redraw
            // every vertex.
            assertEquals(mesh, vertices.stream().map(v -> key(v.x(), v.y(), v.z())).sorted().toList());
            // The eyes buffer carries its own fixed light instead of LIGHT.
            int light = renderType.name().equals("eyes") ? 0xF000F0 : LIGHT;
            assertTrue(vertices.stream().allMatch(v -> v.light() == light));
        }
    }

    @Test
    void wearersDrawTheTypesMeshWithGlintAndGlowAndOthersDrawNothing() {
        for (DeferredItem<Item> item : List.of(ModItems.ALAS_CELESTIALES, ModItems.ALAS_DEMONIACAS, ModItems.ALAS_DE_DRAGON)) {
            WingType type = ((WingsItem) item.get()).getType();
            for (boolean foil : new boolean[] {false, true}) {
                for (PlayerRenderer skin : loader.skins.values()) {
                    // Players are expected with the wings closed (0) and armour stands with them
                    // open (1).
                    assertWings(render(skin, wear(new Player(new Level(true)), item, foil)), type, foil, 0f);
                }
                assertWings(render(loader.armorStand, wear(new ArmorStand(new Level(true)), item, foil)), type, foil, 1f);
            }
        }
        Player invisible = wear(new Player(new Level(true)), ModItems.ALAS_DEMONIACAS, true);
        invisible.setInvisible(true);
        // An invisible wearer draws nothing, even with glint, and a stand without wings draws
        // nothing either.
        assertTrue(render(loader.skins.get(PlayerSkin.Model.SLIM), invisible).buffers.isEmpty());
        assertTrue(render(loader.armorStand, new ArmorStand(new Level(true))).buffers.isEmpty());
    }

    private static List<Vertex> frame(Player player) {
        return render(loader.skins.get(PlayerSkin.Model.WIDE), player)
                .buffers.get(RenderType.entityTranslucentCull(WingType.CELESTIAL.texture)).vertices;
    }

    private static double span(List<Vertex> vertices) {
        // The widest reach of a vertex from x = 0, which grows as the wings open.
        return vertices.stream().mapToDouble(v -> Math.abs(v.x())).max().orElseThrow();
    }

    @Test
    void glidingOpensAndFlapsTheWings() throws InterruptedException {
        Player player = wear(new Player(new Level(true)), ModItems.ALAS_CELESTIALES, false);
        List<Vertex> closed = frame(player);
        Thread.sleep(100);
        // Frames are separated only by sleeps and no ticks, so any change must come from elapsed
        // time; while not gliding, nothing changes.
        assertEquals(closed, frame(player));
        player.startFallFlying();
        List<Vertex> opened = closed;
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            opened = frame(player);
        }
        // After about half a second of gliding, the span must have grown by more than 0.1.
        assertTrue(span(opened) > span(closed) + 0.1, span(closed) + " -> " + span(opened));
    }

    private static List<String> uploads(AbstractTexture texture) {
        return TextureUtil.UPLOADS.get(texture.getId()).stream()
                .map(u -> u.level() + ":" + u.width() + "x" + u.height() + ":" + u.blur() + "," + u.mipmap())
                .toList();
    }

    @Test
    void wingTexturesAreRegisteredOnceWithTheirOwnMipChainAndLinearFilter() {
        Player player = wear(new Player(new Level(true)), ModItems.ALAS_DEMONIACAS, false);
        PlayerRenderer skin = loader.skins.get(PlayerSkin.Model.WIDE);
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        render(skin, player);
        for (ResourceLocation location : List.of(WingType.DEMON.texture, WingType.DEMON.glowTexture)) {
            AbstractTexture texture = textures.getTexture(location);
            List<String> chain = List.of("0:64x64:true,true", "1:32x32:true,true", "2:16x16:true,true", "3:8x8:true,true");
            // Four levels from 64x64 down to 8x8, each uploaded with blur and mipmap on; PREPARED
            // holds a top level of 3 and the 64x64 size.
            assertEquals(chain, uploads(texture));
            assertArrayEquals(new int[] {3, 64, 64}, TextureUtil.PREPARED.get(texture.getId()));
            // This is the same value that a fully transparent 2x2 block gives in the mip-level
            // test below.
            assertEquals(0x00D9D9D9, TextureUtil.UPLOADS.get(texture.getId()).get(1).pixels()[0]);
            render(skin, player);
            assertSame(texture, textures.getTexture(location));
            // The second render reuses the registered texture and uploads nothing new.
            assertEquals(chain, uploads(texture));
            texture.setFilter(false, false);
            // Asking for no filtering leaves both blur and mipmap on.
            assertTrue(texture.blur && texture.mipmap);
        }
    }

    private static List<Upload> load(Path dir, BufferedImage image) throws IOException {
        // Writes the image to a PNG named after its size, loads it through WingTexture from that
        // file, and returns the uploads that were recorded for it.
        Path file = dir.resolve(image.getWidth() + "x" + image.getHeight() + ".png");
        ImageIO.write(image, "png", file.toFile());
        WingTexture texture = new WingTexture(ResourceLocation.fromNamespaceAndPath("test", file.toString()));
        texture.load(location -> {
            try {
                return new Resource(file.toUri().toURL());
            } catch (MalformedURLException e) {
                throw new UncheckedIOException(e);
            }
        });
        return TextureUtil.UPLOADS.get(texture.getId());
    }

    @Test
    void mipLevelsStopBelowEightCapAtSixAndAverageByAlpha(@TempDir Path dir) throws IOException {
        // 64x32 gives 64x32, 32x16 and 16x8, then stops because 8x4 would have a side below 8.
        // 1024x1024 would reach 8x8 after eight levels, but it is capped at six.
        assertEquals(3, load(dir, new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB)).size());
        assertEquals(6, load(dir, new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_ARGB)).size());
        BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        red.setRGB(0, 0, 0xFFFF0000);
        // One opaque red pixel in the top-left 2x2 block. Level 1 pixel 0 averages that block, and
        // pixel 1 averages a block that is fully transparent.
        int[] level1 = load(dir, red).get(1).pixels();
        assertEquals(0x3F0000FF, level1[0]);
        assertEquals(0x00D9D9D9, level1[1]);
    }

    @Test
    void emitterSkipsDegenerateQuadsAndAddsAReversedBackFace() {
        List<float[]> out = new ArrayList<>();
        Emitter emitter = emitter(out);
        emitter.begin(new Matrix4f(), 1);
        // All four corners are the same point, so the quad has no area and nothing is emitted.
        emitter.quad(new float[] {1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3}, new float[8], null);
        assertEquals(0, out.size());
        emitter.quad(new float[] {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0}, new float[8], null);
        // A unit square gives eight vertices: four for the front, with a +z normal, and four for
        // the back.
        assertEquals(8, out.size());
        assertEquals(1f, out.get(0)[5], 1e-6f);
        for (int i = 0; i < 4; i++) {
            float[] f = out.get(i);
            // Vertex 7-i repeats vertex i with the normal negated, so the back face has its
            // corners in reverse order.
            assertArrayEquals(new float[] {f[0], f[1], f[2], -f[3], -f[4], -f[5]}, out.get(7 - i), 1e-6f);
        }
    }

    @Test
    void featherWingSidesAreMirrored() {
        WingPose pose = new WingPose().set(1f, 0f, 0f, 1f, 0f);
        List<float[]> right = new ArrayList<>();
        List<float[]> left = new ArrayList<>();
        new FeatherWing().build(pose, 1, emitter(right));
        new FeatherWing().build(pose, -1, emitter(left));
        assertFalse(right.isEmpty());
        assertEquals(left.size(), right.size());
        for (int i = 0; i < right.size(); i++) {
            float[] r = right.get(i);
            float[] l = left.get(i);
            // The same index on each side is the same vertex mirrored across x = 0; only a 0.004
            // shift along z tells the two sides apart.
            assertEquals(-l[0], r[0], 1e-4f);
            assertEquals(l[1], r[1], 1e-4f);
            assertEquals(l[2] + 0.004f, r[2], 1e-4f);
        }
    }
}
