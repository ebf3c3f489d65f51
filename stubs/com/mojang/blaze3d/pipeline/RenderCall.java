// Stand-in for the host's interface (Minecraft 1.21.1): work for the render thread.
package com.mojang.blaze3d.pipeline;

public interface RenderCall {

    void execute();
}
