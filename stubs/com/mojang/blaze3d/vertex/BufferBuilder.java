// Stand-in for the host's class (Minecraft 1.21.1): keeps the vertices written to it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {

    public final List<Vertex> vertices = new ArrayList<>();

    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
            int packedLight, float normalX, float normalY, float normalZ) {
        // Vertices are kept as records; Minecraft packs each vertex into bytes.
        vertices.add(new Vertex(x, y, z, color, u, v, packedOverlay, packedLight, normalX, normalY, normalZ));
    }

    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
            float nx, float ny, float nz) {}
}
