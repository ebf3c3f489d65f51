package com.obsania.alascelestiales.client.model;

/** Receives mesh vertices: position, texture coordinates and normal. */
public interface MeshSink {
    /**
     * Emitter calls this eight times per non-degenerate quad, front face then back face.
     */
    void vertex(float x, float y, float z, float u, float v, float nx, float ny, float nz);
}
