package com.obsania.alascelestiales.client.model;

import org.joml.Matrix4f;

/**
 * Una forma de ala: dibuja su propia malla. Las subclases dan los &aacute;ngulos de la ra&iacute;z
 * ({@link #angles}) y la geometr&iacute;a ({@link #emit}); {@link #build} coloca la ra&iacute;z
 * seg&uacute;n el lado y emite la malla.
 */
public abstract class WingMesh {

    /** Mutable. &Aacute;ngulos y par&aacute;metros de la malla, rellenados por {@link #angles}. */
    public static final class Angles {
        public float yaw; //      giro de la raiz sobre Y, con factor de lado
        public float pitch; //    giro de la raiz sobre X
        public float roll; //     giro de la raiz sobre Z, con factor de lado
        public float scale = 1.0f; // escala de la malla
        public float shoulder;
        public float elbow;
        public float wrist;
        public float spread = 1.0f;
        public float billow;
    }

    /** Transformaci&oacute;n ra&iacute;z de la malla. */
    private final Matrix4f root = new Matrix4f();
    /**
     * This object is reused on every build call. Fields that angles() leaves unset keep the
     * previous call's values, not the defaults.
     */
    private final Angles angles = new Angles();

    /** Rellena los &aacute;ngulos de la malla para la pose dada. */
    protected abstract void angles(WingPose pose, Angles out);

    /** Emite la geometr&iacute;a del ala. */
    protected abstract void emit(WingPose p, Angles a, Emitter out);

    /**
     * Coloca la ra&iacute;z del ala seg&uacute;n el lado ({@code side}) y emite su malla.
     */
    public final void build(WingPose p, int side, Emitter out) {
        // The angles are filled first because the root transform below reads yaw, pitch, roll and
        // scale.
        angles(p, angles);
        // side mirrors the root: side 1 sits at (0.07, 0.17, 0.159) and side -1 at (-0.07, 0.17,
        // 0.155). Yaw and roll flip sign with side, but pitch does not.

        // root = Translate(raiz) · Ry(-side*yaw) · Rx(pitch) · Rz(side*roll) · S(scale)
        root.identity()
                .translate(0.07f * side, 0.17f, 0.155f + (side > 0 ? 0.004f : 0f))
                .rotateY(WingPose.rad(-side * angles.yaw))
                .rotateX(WingPose.rad(angles.pitch))
                .rotateZ(WingPose.rad(side * angles.roll))
                .scale(angles.scale);
        // The emitter receives the root and side before emit adds any geometry.
        out.begin(root, side);
        emit(p, angles, out);
    }

    // --- utilidades ---

    /** Punto sobre una cuadr&aacute;tica de B&eacute;zier (2D) escrita en {@code out}. */
    static void bez(float[] p0, float[] pc, float[] p1, float t, float[] out) {
        // t=0 gives p0 and t=1 gives p1. t=0.5 gives 0.25*p0 + 0.5*pc + 0.25*p1.
        float m = 1f - t;
        out[0] = m * m * p0[0] + 2 * m * t * pc[0] + t * t * p1[0];
        out[1] = m * m * p0[1] + 2 * m * t * pc[1] + t * t * p1[1];
    }

    /** Rota el punto {@code p} un &aacute;ngulo {@code ang} alrededor de {@code (cz,cy)}. */
    static void rotAround(float[] p, float cz, float cy, float ang, float[] out) {
        float c = (float) Math.cos(ang), s = (float) Math.sin(ang);
        // The angle is in radians. The offsets are read before out is written, so out may be the
        // same array as p.
        float dz = p[0] - cz, dy = p[1] - cy;
        out[0] = cz + dz * c - dy * s;
        out[1] = cy + dz * s + dy * c;
    }

    /** Interpolaci&oacute;n lineal sobre estaciones crecientes {@code xs[]} con valores {@code ys[]}. */
    static float interp(float x, float[] xs, float[] ys) {
        // Values outside the stations are clamped to the first or last value. For xs={0,1} and
        // ys={10,20}, x=0.25 gives 12.5. Equal neighbouring stations are never divided by, since x
        // must exceed the earlier one to reach the later.
        if (x <= xs[0]) return ys[0];
        for (int i = 1; i < xs.length; i++) {
            if (x <= xs[i]) {
                float f = (x - xs[i - 1]) / (xs[i] - xs[i - 1]);
                return ys[i - 1] + f * (ys[i] - ys[i - 1]);
            }
        }
        return ys[ys.length - 1];
    }

    /**
     * Barre un tubo facetado de {@code n} lados a lo largo de la l&iacute;nea {@code bz}, con radio
     * {@code r[i]} en cada estaci&oacute;n. Cada anillo es perpendicular a la tangente local. UV =
     * {@code u0 + sv*c}, con {@code c} el coseno del &aacute;ngulo alrededor del anillo. Las
     * normales son radiales y perpendiculares a la l&iacute;nea.
     */
    static void tube(Emitter out, float[][] bz, float[] r, float[][] u0, float[][] sv, int n) {
        int m = bz.length;
        // Each ring has n+1 points, and the last repeats the first position to close the seam.
        // Fewer than two stations emit nothing.
        float[][][] ring = new float[m][n + 1][];
        float[][][] nrm = new float[m][n + 1][];
        for (int i = 0; i < m; i++) {
            // The tangent is a central difference, one-sided at the two ends.
            float[] b0 = bz[Math.max(0, i - 1)], b1 = bz[Math.min(m - 1, i + 1)];
            float tx = b1[0] - b0[0], ty = b1[1] - b0[1], tz = b1[2] - b0[2];
            // The 1e-6 keeps coincident neighbours from dividing by zero.
            float tn = (float) Math.sqrt(tx * tx + ty * ty + tz * tz) + 1e-6f;
            tx /= tn;
            ty /= tn;
            tz /= tn;
            // A tangent along Z makes u nearly zero, and the ring collapses onto the line.
            float ux = ty, uy = -tx, uz = 0f; // u = t x z
            float un = (float) Math.sqrt(ux * ux + uy * uy) + 1e-6f;
            ux /= un;
            uy /= un;
            uz /= un; // v = u x t
            float vx = uy * tz - uz * ty, vy = uz * tx - ux * tz, vz = ux * ty - uy * tx;
            for (int j = 0; j <= n; j++) {
                double a = 2 * Math.PI * j / n;
                float cu = (float) Math.cos(a), cv = (float) Math.sin(a);
                float nx = cu * ux + cv * vx, ny = cu * uy + cv * vy, nz = cu * uz + cv * vz;
                // The fourth value keeps cu for the UV step below.
                ring[i][j] = new float[] {bz[i][0] + nx * r[i], bz[i][1] + ny * r[i], bz[i][2] + nz * r[i], cu};
                nrm[i][j] = new float[] {nx, ny, nz};
            }
        }
        // These scratch buffers are overwritten for every quad.
        float[] c = new float[12], t = new float[8], nn = new float[12];
        for (int i = 0; i < m - 1; i++)
            for (int j = 0; j < n; j++) {
                // This corner order sets the quad's winding and matches the layout of c, t and nn.
                int[][] cn = {{i, j}, {i + 1, j}, {i + 1, j + 1}, {i, j + 1}};
                for (int k = 0; k < 4; k++) {
                    float[] rp = ring[cn[k][0]][cn[k][1]], nt = nrm[cn[k][0]][cn[k][1]];
                    c[k * 3] = rp[0];
                    c[k * 3 + 1] = rp[1];
                    c[k * 3 + 2] = rp[2];
                    nn[k * 3] = nt[0];
                    nn[k * 3 + 1] = nt[1];
                    nn[k * 3 + 2] = nt[2];
                    // UVs take u0 and sv by station, so both need one entry per point of bz.
                    float[] b = u0[cn[k][0]], e = sv[cn[k][0]];
                    t[k * 2] = b[0] + e[0] * rp[3];
                    t[k * 2 + 1] = b[1] + e[1] * rp[3];
                }
                out.quad(c, t, nn);
            }
    }

}
