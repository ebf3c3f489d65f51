package com.obsania.alascelestiales.client.model;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Transforms quads and writes each one twice: once as the front face and once
 * as the back face with reversed winding and flipped normals.
 */
public final class Emitter {
    private final MeshSink sink;
    private final Matrix4f m = new Matrix4f();
    private final Matrix3f n = new Matrix3f();
    /**
     * Multiplies the x of every position and supplied normal; -1 mirrors the mesh.
     */
    private int side = 1;

    private final Vector3f[] p = {new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};
    private final Vector3f[] nr = {new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};
    private final Vector3f d1 = new Vector3f(), d2 = new Vector3f(),
            nrm = new Vector3f(), avg = new Vector3f();

    public Emitter(MeshSink sink) { this.sink = sink; }

    public void begin(Matrix4f transform, int side) {
        this.m.set(transform);
        // Normal matrix (inverse transpose of the upper 3x3), so normals stay perpendicular under
        // non-uniform scale.
        this.n.set(transform).normal();
        this.side = side;
    }

    /**
     * @param pos 4 corners CCW viewed so the face normal is outward.
     * @param uv  4 (u,v) pairs in the same corner order.
     * @param normals 4 per-vertex normals (mesh-local, mirrored by {@code side}
     *                internally), or null to derive a flat geometric normal.
     */
    public void quad(float[] pos, float[] uv, float[] normals) {
        for (int i = 0; i < 4; i++) {
            p[i].set(pos[i * 3] * side, pos[i * 3 + 1], pos[i * 3 + 2]);
            m.transformPosition(p[i]);
        }
        // The cross of the two diagonals gives a face normal even for non-planar quads; its sign
        // follows the corner order.
        p[2].sub(p[0], d1);
        p[3].sub(p[1], d2);
        d1.cross(d2, nrm);
        // Means |cross| below 1e-7; such a quad writes no vertices at all.
        if (nrm.lengthSquared() < 1.0e-14F) return;        // degenerate quad
        nrm.normalize();

        if (normals == null) {
            for (int i = 0; i < 4; i++) nr[i].set(nrm);     // flat
        } else {
            avg.zero();
            for (int i = 0; i < 4; i++) {
                nr[i].set(normals[i * 3] * side, normals[i * 3 + 1], normals[i * 3 + 2]);
                n.transform(nr[i]);
                // Zero normals skip normalize, which avoids NaN, and add nothing to the average.
                if (nr[i].lengthSquared() > 1.0e-12F) nr[i].normalize();
                avg.add(nr[i]);
            }
            // If the supplied normals point against the face, flip them.
            if (avg.dot(nrm) < 0.0F) for (int i = 0; i < 4; i++) nr[i].negate();
        }
        // front face, then the back face with reversed winding and flipped normals
        for (int i = 0; i < 4; i++) put(i, uv, 1.0F);
        // Walking 3..0 reverses the winding, so each quad writes eight vertices.
        for (int i = 3; i >= 0; i--) put(i, uv, -1.0F);
    }

    private void put(int i, float[] uv, float sign) {
        Vector3f v = p[i], nv = nr[i];
        sink.vertex(v.x, v.y, v.z, uv[i * 2], uv[i * 2 + 1],
                nv.x * sign, nv.y * sign, nv.z * sign);
    }
}
