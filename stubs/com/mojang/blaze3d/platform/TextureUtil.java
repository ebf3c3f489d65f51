// Stand-in for the host's class (Minecraft 1.21.1): texture ids and storage. There is no GPU: each
// texture keeps what was prepared and uploaded to it, where a test can read it.
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TextureUtil {

    private static int nextId = 1;
    static int bound;
    /** Per texture id: {max mip level, width, height} of its storage. */
    public static final Map<Integer, int[]> PREPARED = new HashMap<>();
    public static final Map<Integer, List<NativeImage.Upload>> UPLOADS = new HashMap<>();

    public static synchronized int generateTextureId() {
        return nextId++;
    }

    /** Binds the texture and makes room for levels 0..maxLevel at the base size. */
    public static void prepareImage(int id, int maxLevel, int width, int height) {
        bound = id;
        PREPARED.put(id, new int[] {maxLevel, width, height});
        UPLOADS.put(id, new ArrayList<>());
    }

    private TextureUtil() {}
}
