// Stand-in for the host's interface (Minecraft 1.21.1): a buffer for each render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType type);

    /** The buffers of one frame, kept by render type. */
    class BufferSource implements MultiBufferSource {

        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public BufferBuilder getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }
    }
}
