package com.obsania.alascelestiales.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Feathered wing: a three-joint arm (shoulder/elbow/wrist) carrying 30 flight
 * feathers, 4 tertials and 5 covert rows, all baked once in {@code static {}}
 * as ribbon strips, plus a skin tube along the bone. Per frame the strips are
 * posed with the arm and folded or spread.
 */
public final class FeatherWing extends WingMesh {

    // --- feather texture cells {u0, v0, u1, v1} ---
    static final float[] PRIMARY_0   = {0.0f, 0.0f, 0.125f, 0.78125f};
    static final float[] PRIMARY_1   = {0.125f, 0.0f, 0.25f, 0.78125f};
    static final float[] SECONDARY_0 = {0.25f, 0.0f, 0.375f, 0.60547f};
    static final float[] SECONDARY_1 = {0.375f, 0.0f, 0.5f, 0.60547f};
    /** Covert cells: long for the first row, short for the second, tiny for the rest. */
    static final float[][] COVERT_LONG = {
            {0.5f, 0.0f, 0.625f, 0.29297f}, {0.625f, 0.0f, 0.75f, 0.29297f},
            {0.75f, 0.0f, 0.875f, 0.29297f}, {0.875f, 0.0f, 1.0f, 0.29297f}};
    static final float[][] COVERT_SHORT = {
            {0.5f, 0.30273f, 0.625f, 0.49805f}, {0.625f, 0.30273f, 0.75f, 0.49805f},
            {0.75f, 0.30273f, 0.875f, 0.49805f}, {0.875f, 0.30273f, 1.0f, 0.49805f}};
    static final float[][] COVERT_TINY = {
            {0.5f, 0.50781f, 0.625f, 0.6543f}, {0.625f, 0.50781f, 0.75f, 0.6543f},
            {0.75f, 0.50781f, 0.875f, 0.6543f}, {0.875f, 0.50781f, 1.0f, 0.6543f}};
    /** Tertial cells. */
    static final float[] TERTIAL_0 = {0.25f, 0.61523f, 0.375f, 0.99609f};
    static final float[] TERTIAL_1 = {0.375f, 0.61523f, 0.5f, 0.99609f};
    /** Skin cell for the bone tube. */
    static final float[] SKIN = {0.8f, 0.71406f, 0.95f, 0.95f};

    /** Model units -> world blocks. */
    private static final float SCALE = 1.4019047f;
    private static final float K = 0.87f;             // shared size factor

    // --- coarse arm-bone rest shape control points ---
    private static final float[] R0 = {0.05f, 0.47f};
    private static final float[] C1 = {0.2f, 0.27f};
    private static final float[] WR = {0.44f, 0.235f};   // wrist
    private static final float[] C2 = {0.56f, 0.205f};
    private static final float[] TIP = {0.67f, 0.19f};
    /**
     * These are bone parameter t, not arc fraction; PW also splits the two Beziers at WR.
     */
    private static final float PW = 0.62f, PE = 0.33f;          // wrist, elbow

    // --- flight-feather tabulation as functions of arc fraction p ---
    private static final float[] KP  = {0.00f, 0.12f, 0.35f, 0.62f, 0.74f, 0.87f, 1.00f};
    private static final float[] ANG = { 97f,   84f,   66f,   44f,   28f,   10f,  -9f};
    private static final float[] LEN = {0.250f, 0.290f, 0.330f, 0.370f, 0.410f, 0.400f, 0.345f};

    /** p(L) / L(p) lookup tables over the rest-pose polyline. */
    private static final float[] ARC_P = new float[401];
    private static final float[] ARC_L = new float[401];
    /** Rest positions of the elbow and wrist joints. */
    private static final float[] REST_E = new float[2];
    private static final float[] REST_W = new float[2];

    /**
     * Must stay above the static block, because field initializers run in textual order and
     * buildFeathers would otherwise add to a null list.
     */
    private static final List<Feather> FEATHERS = new ArrayList<>();

    static {
        float[] pt = new float[2], prev = null;
        float len = 0f;
        // 401 samples at a t step of 1/400. ARC_L starts at 0 and never decreases, so the pair
        // works for lookups both ways.
        for (int i = 0; i <= 400; i++) {
            float t = i / 400f;
            boneRest(t, pt);
            if (prev != null) len += (float) Math.hypot(pt[0] - prev[0], pt[1] - prev[1]);
            ARC_P[i] = t;
            ARC_L[i] = len;
            // Copied because pt is overwritten on the next sample.
            prev = new float[] {pt[0], pt[1]};
        }
        boneRest(PE, REST_E);
        boneRest(PW, REST_W);
        // Needs ARC_P and ARC_L filled first, since placement goes through pAtArc and arcAtP.
        buildFeathers();
    }

    /** Coarse rest arm-bone point at fraction t (two quadratic Beziers). */
    static void boneRest(float t, float[] out) {
        float[] p = new float[2];
        if (t <= PW) {
            bez(R0, C1, WR, t / PW, p);
        } else {
            // Each half is remapped to a 0..1 Bezier parameter; both share WR, so the curve is
            // continuous at the wrist.
            bez(WR, C2, TIP, (t - PW) / (1f - PW), p);
        }
        // The shoulder R0 becomes the origin, then everything is scaled by K*SCALE ≈ 1.2197; TIP
        // lands near (0.756, -0.3415).
        out[0] = (p[0] - R0[0]) * K * SCALE;
        out[1] = (p[1] - R0[1]) * K * SCALE;
    }

    static float pAtArc(float L) { return interp(L, ARC_L, ARC_P); }

    static float arcAtP(float p) { return interp(p, ARC_P, ARC_L); }

    /** Feather rest angle (radians) at arc fraction p. */
    static float angAt(float p) {
        // ANG is in degrees: 97 at the root, 44 at p=0.62 and -9 at the tip.
        return (float) Math.toRadians(interp(p, KP, ANG));
    }

    /** Rest bone direction angle at fraction t (radians). */
    static float segAngle(float t) {
        float[] a = new float[2], b = new float[2];
        boneRest(Math.max(0f, t - 0.01f), a);
        boneRest(Math.min(1f, t + 0.01f), b);
        float dx = b[0] - a[0], dy = b[1] - a[1];
        return (float) Math.atan2(dy, dx);
    }

    // --- baked feather records ---

    private static final class Feather {
        float pp;        // chain fraction: decides which joints rotate it
        float bx, by;    // bone point (rest) the strip anchors at
        float ang;       // rest direction (radians)
        float len;       // blocks
        float half;      // half width, blocks
        float z0;        // depth layer offset
        float curl;      // out-of-plane curl along the length
        float tilt;      // depth change across the width
        float foldRel;   // direction when folded (radians)
        float[] cell;    // {u0,v0,u1,v1}
    }

    private static void add(float pp, float bx, float by, float ang, float len, float half,
                            float[] cell, float z0, float curl, float foldRel) {
        Feather f = new Feather();
        f.pp = pp; f.bx = bx; f.by = by; f.ang = ang; f.len = len; f.half = half;
        f.cell = cell; f.z0 = z0; f.curl = curl; f.tilt = 0.22f; f.foldRel = foldRel;
        FEATHERS.add(f);
    }

    private static void buildFeathers() {
        // The fixed seed gives identical jitter on every load; adding, removing or reordering any
        // rng call shifts every feather after it.
        Random rng = new Random(1337);
        float totalL = ARC_L[400];
        float[] rest = new float[2];

        int idx = 0;
        // flight feathers: from near the root (p ~0.015) to the wingtip (p=1)
        int nPrim = 30;
        // Counting k down puts the tip feather first (k=29 gives pp=1, idx 0), so z0 grows by
        // 0.0022 per feather toward the root.
        for (int k = nPrim - 1; k >= 0; k--) {
            float pp = pAtArc(0.015f * totalL + (totalL - 0.015f * totalL) * k / (nPrim - 1));
            boolean isPrimary = pp > 0.60f;
            float ang = angAt(pp) + (float) Math.toRadians((rng.nextFloat() * 2f - 1f) * 1.5f);
            boneRest(pp, rest);
            float bx = rest[0], by = rest[1];
            // The anchor is pulled 0.020 model units back against the feather direction, so the
            // quill starts behind the bone.
            bx -= (float) Math.cos(ang) * 0.020f * SCALE;
            by -= (float) Math.sin(ang) * 0.020f * SCALE;
            float len = interp(pp, KP, LEN) * K * SCALE * (0.97f + rng.nextFloat() * 0.06f);
            float half = (isPrimary ? 0.027f : 0.031f) * K * SCALE * 1.1f;
            float[] cell = isPrimary ? (idx % 2 == 0 ? PRIMARY_0 : PRIMARY_1)
                                     : (idx % 2 == 0 ? SECONDARY_0 : SECONDARY_1);
            add(pp, bx, by, ang, len, half, cell, 0.0022f * idx, 0.10f,
                    (float) Math.toRadians(70 + 20 * (1 - pp)));   // stowed fold
            idx++;
        }
        // tertials: short broad feathers near the root
        for (int k = 0; k < 4; k++) {
            // idx keeps counting, so tertial z0 continues after the flight feathers, from 0.066 to
            // 0.0726.
            float pp = 0.005f + k * 0.020f;
            float ang = (float) Math.toRadians(100 - 3 * k);
            boneRest(pp, rest);
            add(pp, rest[0] + 0.004f * k * K * SCALE, rest[1] - 0.010f * K * SCALE,
                    ang, (0.22f - 0.01f * k) * K * SCALE, 0.033f * K * SCALE,
                    k % 2 == 0 ? TERTIAL_0 : TERTIAL_1,
                    0.0022f * (idx++), 0.08f, (float) Math.toRadians(104 + 3 * k));
        }

        // coverts: {offset, length, half width, spacing, p start, p end,
        // start phase, end length scale}
        float[][] rows = {
                {0.035f, 0.165f, 0.033f, 0.030f, 0.0f, 0.98f, 0.0f, 0.85f},
                {0.0f, 0.115f, 0.030f, 0.027f, 0.0f, 0.86f, 0.5f, 0.8f},
                {-0.034f, 0.080f, 0.026f, 0.023f, 0.0f, 0.74f, 0.0f, 0.85f},
                {-0.062f, 0.062f, 0.022f, 0.020f, 0.03f, 0.68f, 0.5f, 1.0f},
                {-0.086f, 0.048f, 0.018f, 0.016f, 0.05f, 0.63f, 0.0f, 1.0f}
        };
        for (int ri = 0; ri < rows.length; ri++) {
            float[] r = rows[ri];
            float off = r[0], baseLen = r[1], half = r[2], spacing = r[3];
            float pA = r[4], pB = r[5], phase = r[6], taper = r[7];
            // resample this row by arc length
            float a0 = arcAtP(pA), a1 = arcAtP(pB);
            float step = spacing * K * SCALE;
            List<Float> along = new ArrayList<>();
            // A phase of 0.5 starts the row half a spacing in, staggering it against its
            // neighbours.
            float pos = a0 + phase * step;
            // A row is empty when its first position already reaches a1; it then adds nothing.
            while (pos < a1) { along.add(pos); pos += step; }
            int cidx = 0;
            // Rows are added outer end first, so z0 grows by 0.0004 toward the root within a row.
            for (int i = along.size() - 1; i >= 0; i--) {   // outer end first
                float pOn = pAtArc(along.get(i));
                // u runs from 0 at pA to 1 at pB; the max guards against pA == pB.
                float u = (pOn - pA) / Math.max(1e-6f, pB - pA);
                float ang = angAt(pOn) + (float) Math.toRadians((rng.nextFloat() * 2f - 1f) * 6f);
                // The angle is unjittered, so the row offset follows the row line and only the
                // feather direction is jittered.
                float diag = angAt(pOn);
                boneRest(pOn, rest);
                float bx = rest[0] + (float) Math.cos(diag) * off * K * SCALE + (float) rng.nextGaussian() * 0.003f * SCALE;
                float by = rest[1] + (float) Math.sin(diag) * off * K * SCALE + (float) rng.nextGaussian() * 0.003f * SCALE;
                // Tapers linearly from baseLen at pA to baseLen*taper at pB, with 0.88 to 1.12
                // jitter.
                float length = baseLen * K * SCALE * (1f + (taper - 1f) * u) * (0.88f + rng.nextFloat() * 0.24f);
                float h = half * K * SCALE * (0.90f + rng.nextFloat() * 0.22f) * 1.1f;
                // Rows 2 to 4 all draw from the tiny cells.
                float[] cell = (ri == 0) ? COVERT_LONG[rng.nextInt(4)]
                        : ((ri == 1) ? COVERT_SHORT[rng.nextInt(4)] : COVERT_TINY[rng.nextInt(4)]);
                // Covert z0 starts at 0.08, above every flight feather and tertial (max 0.0726),
                // and rises 0.011 per row.
                add(pOn, bx, by, ang, length, h,
                        cell, 0.08f + 0.011f * ri + 0.0004f * cidx, 0.25f,
                        (float) Math.toRadians(76 + 14 * (1 - pOn)));
                cidx++;
            }
        }
    }

    // =====================================================================
    // Runtime path
    // =====================================================================

    @Override
    protected void angles(WingPose pose, Angles out) {
        float o = pose.open, a = pose.amp;
        out.yaw = WingPose.lerp(o, 20f + pose.breathe * 2f, WingPose.lerp(pose.glide, 22f, 12f) + pose.wave(0f) * 28f * a);
        out.pitch = WingPose.lerp(o, -6f, WingPose.lerp(pose.glide, -12f, -5f));
        out.roll = WingPose.lerp(o, pose.breathe * 2f, -4f + (float) Math.sin(pose.phase + 0.7f) * 10f * a);
        out.scale = 1f;
        out.shoulder = WingPose.lerp(o, -20f, 0f);
        out.elbow = WingPose.lerp(o, 150f, 0f) + 8f * a * (float) Math.sin(pose.phase - 0.6f);
        out.wrist = WingPose.lerp(o, -2f, 0f) + 12f * a * (float) Math.sin(pose.phase - 1.2f);
        out.spread = o;
        out.billow = 0f;
    }

    /** Posed flat-local position of a rest coarse-shape point. */
    private static void posed(float[] r, float t, float sa, float ea, float wa, float[] out) {
        float[] elbow = new float[2];
        rotAround(REST_E, 0f, 0f, sa, elbow);
        float x, y;
        // Up to PE only the shoulder turns. Between PE and PW the point rotates about the rest
        // elbow by sa+ea, then moves to the posed elbow. Beyond PW the wrist is posed that way
        // first, then the point turns about it by all three angles.
        if (t <= PE) {
            rotAround(r, 0f, 0f, sa, out);
            return;
        } else if (t <= PW) {
            float[] tmp = new float[2];
            rotAround(r, REST_E[0], REST_E[1], sa + ea, tmp);
            x = (tmp[0] - REST_E[0]) + elbow[0];
            y = (tmp[1] - REST_E[1]) + elbow[1];
        } else {
            float[] tmp = new float[2];
            rotAround(REST_W, REST_E[0], REST_E[1], sa + ea, tmp);
            float wx = (tmp[0] - REST_E[0]) + elbow[0];
            float wy = (tmp[1] - REST_E[1]) + elbow[1];
            rotAround(r, REST_W[0], REST_W[1], sa + ea + wa, tmp);
            x = (tmp[0] - REST_W[0]) + wx;
            y = (tmp[1] - REST_W[1]) + wy;
        }
        out[0] = x;
        out[1] = y;
    }

    /** Rotation accumulated so far (radians) for a point at chain fraction t. */
    private static float rotAt(float t, float sa, float ea, float wa) {
        // Uses > where posed uses <=, so a point exactly at PE or PW gets the same joints in both.
        return sa + (t > PE ? ea : 0f) + (t > PW ? wa : 0f);
    }

    @Override
    protected void emit(WingPose pose, Angles a, Emitter e) {
        float sa = WingPose.rad(a.shoulder), ea = WingPose.rad(a.elbow), wa = WingPose.rad(a.wrist);
        float fold = 1f - a.spread;
        // Scales the skin tube depth and every feather layer offset.
        float thick = WingPose.lerp(fold, 1.0f, 1.7f);

        // --- limb skin tube: 16 posed cross-sections, 6 sides ---
        int nSec = 16, sides = 6;
        float[][] sp = new float[nSec][];           // section positions + depth
        float[] sr = new float[nSec];               // radii
        float[][] suv = new float[nSec][];
        float[][] scam = new float[nSec][];
        for (int s = 0; s < nSec; s++) {
            float t = s / (float) (nSec - 1);
            float[] rest = new float[2], out = new float[2];
            boneRest(t, rest);
            posed(rest, t, sa, ea, wa, out);
            sp[s] = new float[] {out[0], out[1], 0.070f * thick};
            sr[s] = WingPose.lerp(t / 0.75f, 0.030f, 0.010f);
            suv[s] = new float[] {(SKIN[0] + SKIN[2]) * 0.5f, SKIN[1] + (SKIN[3] - SKIN[1]) * t};
            scam[s] = new float[] {(SKIN[2] - SKIN[0]) * 0.45f, 0f};
        }
        tube(e, sp, sr, suv, scam, sides);

        // --- feather ribbons ---
        float[] root = new float[2], corners = new float[12], uvs = new float[8];
        int stations = 5, lateral = 3;
        // 6 stations by 3 lateral samples give 18 points and 10 quads per feather; every entry is
        // overwritten for each feather.
        float[][] grid = new float[(stations + 1) * lateral][];
        for (Feather f : FEATHERS) {
            float[] rest = new float[2];
            rest[0] = f.bx;
            rest[1] = f.by;
            posed(rest, f.pp, sa, ea, wa, root);
            float base = f.ang + rotAt(f.pp, sa, ea, wa);
            // blend toward the folded direction along the shortest turn
            float dir = base + (float) Math.IEEEremainder(f.foldRel - base, Math.PI * 2) * fold;
            float cd = (float) Math.cos(dir), sd = (float) Math.sin(dir);
            float nx = -sd, ny = cd;                 // lateral unit vector
            float len = f.len * 1.02f;
            float half = f.half;
            float buckle = f.curl + 0.05f * pose.amp * (float) Math.sin(pose.phase - 1.0f);
            for (int i = 0; i <= stations; i++) {
                float u = i / (float) stations;
                for (int j = 0; j < lateral; j++) {
                    float v = j - 1f;               // lateral sample offset -1,0,1
                    // u - 0.01 starts the strip 1% of its length behind the root.
                    float fx = root[0] + cd * len * (u - 0.01f) + nx * v * half;
                    float fy = root[1] + sd * len * (u - 0.01f) + ny * v * half;
                    // Depth is the layer offset, plus a quadratic buckle toward the tip, a centre
                    // ridge of 0.12*half, and a tilt across the width.
                    float fz = f.z0 * thick + buckle * len * u * u
                            + (1f - Math.abs(v)) * half * 0.12f + f.tilt * v * half;
                    grid[i * lateral + j] = new float[] {fx, fy, fz, v, u};
                }
            }
            for (int i = 0; i < stations; i++) for (int j = 0; j < lateral - 1; j++) {
                // The corner order (i,j), (i+1,j), (i+1,j+1), (i,j+1) sets the front-face winding.
                float[][] c = {grid[i * lateral + j], grid[(i + 1) * lateral + j],
                               grid[(i + 1) * lateral + j + 1], grid[i * lateral + j + 1]};
                for (int k = 0; k < 4; k++) {
                    corners[k * 3] = c[k][0];
                    corners[k * 3 + 1] = c[k][1];
                    corners[k * 3 + 2] = c[k][2];
                    float v = c[k][3], u = c[k][4];
                    // v from -1 to 1 maps across the cell from u0 to u1.
                    uvs[k * 2] = f.cell[0] + (f.cell[2] - f.cell[0]) * (v + 1f) * 0.5f;
                    uvs[k * 2 + 1] = f.cell[3] + (f.cell[1] - f.cell[3]) * u; // v1 at the root .. v0 at the tip
                }
                // With null normals, Emitter derives a flat normal and writes both sides.
                e.quad(corners, uvs, null);
            }
        }
    }
}
