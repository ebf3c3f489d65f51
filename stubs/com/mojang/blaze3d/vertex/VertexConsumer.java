// Stand-in for the host's interface (Minecraft 1.21.1): takes the vertices of a render type.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {

    void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
            int packedLight, float normalX, float normalY, float normalZ);
}
