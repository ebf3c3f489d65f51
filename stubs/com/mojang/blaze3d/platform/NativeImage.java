// Stand-in for the host's class (Minecraft 1.21.1): an image in memory, pixels packed as ABGR
// (red in the low byte). An upload goes to the bound texture's list in TextureUtil.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {

    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored; the pixels always start zeroed.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Not an image");
        }
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // ARGB to ABGR: swap red and blue.
                result.setPixelRGBA(x, y, (argb & 0xFF00FF00) | ((argb >>> 16) & 0xFF) | ((argb & 0xFF) << 16));
            }
        }
        return result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelRGBA(int x, int y) {
        // Bounds are not checked here, while Minecraft throws IllegalArgumentException outside the
        // image.
        return pixels[y * width + x];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[y * width + x] = abgr;
    }

    public void upload(int level, int xOffset, int yOffset, int unpackSkipPixels, int unpackSkipRows,
            int width, int height, boolean blur, boolean clamp, boolean mipmap, boolean autoClose) {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        // Offsets, skips and clamp are ignored and the whole array is stored; Minecraft writes
        // only that region to the bound GL texture.
        TextureUtil.UPLOADS.computeIfAbsent(TextureUtil.bound, id -> new ArrayList<>())
                .add(new Upload(level, width, height, blur, mipmap, pixels.clone()));
        if (autoClose) {
            close();
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    /** One level written to a texture. */
    public record Upload(int level, int width, int height, boolean blur, boolean mipmap, int[] pixels) {}
}
