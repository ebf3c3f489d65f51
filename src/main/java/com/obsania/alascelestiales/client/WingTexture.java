package com.obsania.alascelestiales.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Textura de las alas con su propia cadena de mipmaps, generada promediando
 * por alfa, y filtrado lineal.
 */
public class WingTexture extends AbstractTexture {

    private static final int MAX_LEVELS = 6;
    /**
     * This keeps one registration per location for the client's lifetime. Entries are never
     * removed.
     */
    private static final Set<ResourceLocation> REGISTERED = new HashSet<>();

    private final ResourceLocation location;

    public WingTexture(ResourceLocation location) {
        this.location = location;
    }

    public static void ensureRegistered(ResourceLocation location) {
        // add returns false for a location already seen, so each texture is registered at most
        // once.
        if (REGISTERED.add(location)) {
            Minecraft.getInstance().getTextureManager().register(location, new WingTexture(location));
        }
    }

    @Override
    public void load(ResourceManager resourceManager) throws IOException {
        NativeImage base;
        try (InputStream in = resourceManager.getResourceOrThrow(location).open()) {
            base = NativeImage.read(in);
        }
        // Niveles hasta que un lado baje de 8 píxeles, con un máximo de MAX_LEVELS.
        int maxLevel = 1;
        // Example: a 64×32 image gives 64×32, 32×16 and 16×8. One more halving would drop the
        // height below 8.
        while (maxLevel < MAX_LEVELS
                && base.getWidth() >> maxLevel >= 8
                && base.getHeight() >> maxLevel >= 8) {
            maxLevel++;
        }
        // Here maxLevel is a count of levels, and upload turns it into the highest mip index.
        NativeImage[] levels = new NativeImage[maxLevel];
        levels[0] = base;
        for (int i = 1; i < maxLevel; i++) {
            levels[i] = downsample(levels[i - 1]);
        }
        // La subida a la GPU tiene que hacerse en el hilo de render.
        if (RenderSystem.isOnRenderThreadOrInit()) {
            upload(levels);
        } else {
            // The lambda captures the levels, so the images stay alive until the render call runs.
            RenderSystem.recordRenderCall(() -> upload(levels));
        }
    }

    private void upload(NativeImage[] levels) {
        int maxLevel = levels.length - 1;
        // Storage for all mip levels is allocated at the base size before any level is written.
        TextureUtil.prepareImage(getId(), maxLevel, levels[0].getWidth(), levels[0].getHeight());
        for (int i = 0; i <= maxLevel; i++) {
            // Every level, including 0, is uploaded with the same flags. Mipmapping is requested
            // only when there is more than one level.
            levels[i].upload(i, 0, 0, 0, 0, levels[i].getWidth(), levels[i].getHeight(),
                    true, true, maxLevel > 0, true);
        }
    }

    /** Siempre con filtrado lineal y mipmaps, pida lo que pida quien llama. */
    @Override
    public void setFilter(boolean bilinear, boolean mipmap) {
        // The arguments are ignored so that the generated mip chain is always sampled.
        super.setFilter(true, true);
    }

    /**
     * Reduce a la mitad promediando bloques de 2×2 píxeles ponderados por alfa,
     * para que los píxeles transparentes no oscurezcan el color. Si el bloque
     * es del todo transparente, el color queda en 0xD9 por canal.
     */
    private static NativeImage downsample(NativeImage src) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        // Odd sizes round down, and Math.max keeps at least one pixel.
        int dstW = Math.max(1, srcW / 2);
        int dstH = Math.max(1, srcH / 2);
        NativeImage dst = new NativeImage(dstW, dstH, false);
        for (int y = 0; y < dstH; y++) {
            for (int x = 0; x < dstW; x++) {
                long alphaSum = 0;
                long r = 0;
                long g = 0;
                long b = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        // The clamp matters only for a side of 1 pixel, where the single row or
                        // column is read twice.
                        int px = src.getPixelRGBA(Math.min(srcW - 1, x * 2 + dx), Math.min(srcH - 1, y * 2 + dy));
                        // Pixels are read as ABGR, with red in the low byte and alpha in the high
                        // byte.
                        long a = (px >>> 24) & 0xFF;
                        alphaSum += a;
                        r += a * (px & 0xFF);
                        g += a * ((px >>> 8) & 0xFF);
                        b += a * ((px >>> 16) & 0xFF);
                    }
                }
                // Alpha is a plain average while colour is alpha-weighted. Example: one opaque red
                // pixel and three clear ones give alpha 63 and full red, not a darkened red.
                int alpha = (int) (alphaSum / 4);
                int rr = alphaSum > 0 ? (int) (r / alphaSum) : 0xD9;
                int gg = alphaSum > 0 ? (int) (g / alphaSum) : 0xD9;
                int bb = alphaSum > 0 ? (int) (b / alphaSum) : 0xD9;
                // The pixel is repacked in the same ABGR order it was read in.
                dst.setPixelRGBA(x, y, (alpha << 24) | (bb << 16) | (gg << 8) | rr);
            }
        }
        return dst;
    }
}
