// Stand-in for the host's class (Minecraft 1.21.1): a texture with its id and filtering; there is
// no GPU, so the filtering is kept in fields.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.TextureUtil;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture {

    private int id = -1;
    public boolean blur;
    public boolean mipmap;

    public abstract void load(ResourceManager resourceManager) throws IOException;

    public int getId() {
        if (id == -1) {
            id = TextureUtil.generateTextureId();
        }
        return id;
    }

    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }
}
