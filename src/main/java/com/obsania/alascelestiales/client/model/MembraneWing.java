/*
 * Builds the animated mesh of one membrane wing from a per-style anchor table whose points are in
 * texture pixels. The constructor precomputes the bind angle of each finger, the lengths of the
 * inner-edge curves and a seeded set of spike sizes. angles turns a WingPose into joint angles.
 * emit runs setupPose to store the posed shoulder, elbow, wrist and finger rotations in fields,
 * then sends membrane panels, bone and finger tubes, knuckles, claws and spikes to the Emitter.
 * Each point is computed twice, posed for its position and at bind for its texture coordinate, and
 * every posed helper reads the fields setupPose writes, so setupPose must run first.
 */
package com.obsania.alascelestiales.client.model;

import java.util.Random;

/**
 * A membrane wing: skin stretched between a bezier arm skeleton (humerus, forearm) and the finger
 * bones, with optional spikes. Each wing style has its own anchor table ({@link Data}) measured in
 * texture pixels, so the bind skeleton also drives the texture coordinates.
 */
public final class MembraneWing extends WingMesh {

    /**
     * Plain holder that the static blocks fill in. fingerCtrl, scallop and foldFinger are read
     * with the same finger index as fingerTip, so each must have at least fingerTip.length
     * entries.
     */
    public static final class Data {
        // Texture size in pixels and world units per texture pixel.
        float texW, texH, bpp;
        // Bone width, skeleton anchors and bezier controls, in texture pixels.
        float boneW;
        /**
         * Each entry is an {x, y} pair. A curve runs start, control, end, and each ctrl field lies
         * between the two anchors in its name. thumb is used only to set the thumb claw's
         * direction and length. body is the far end of the inner edge.
         */
        float[] shoulder, ctrlShoulderElbow, elbow, ctrlElbowWrist, wrist, thumb, body, ctrlBodyShoulder;
        /**
         * Finger i is the curve wrist, fingerCtrl[i], fingerTip[i]. Finger 0 is the one that gets
         * spikes and the highest layer offset when folded.
         */
        float[][] fingerCtrl, fingerTip;
        // Pull of the trailing edge between a finger and the next rim toward the wrist.
        float[] scallop;
        /**
         * Both are in texture pixels. claw keeps the length in pixels along the skeleton and
         * multiplies the width by bpp.
         */
        float tipClawLen, tipClawW;
        /** Whether spikes grow along the arm and the leading finger. */
        boolean spikes;
        // Folded stance (degrees).
        float foldShoulder, foldElbow, foldYaw, foldPitch;
        /**
         * Bind-space angle, in degrees, that each finger's wrist-to-tip line is turned to when
         * fully folded. There is one entry per finger.
         */
        float[] foldFinger;
        /** How much the membrane billows out of the flat plane. */
        float billow;
    }

    /** Demon wing anchors. */
    public static final Data DEMON = new Data();

    /** Dragon wing anchors. */
    public static final Data DRAGON = new Data();

    static {
        DEMON.texW = 926f;
        DEMON.texH = 846f;
        // At this scale the full texture width of 926 px spans about 926 * 0.0012531329 ≈ 1.16
        // local units.
        DEMON.bpp = 0.0012531329f;
        DEMON.boneW = 7.5f;
        DEMON.shoulder = new float[]{18.40f, 455f};
        DEMON.ctrlShoulderElbow = new float[]{120.80f, 347.48f};
        DEMON.elbow = new float[]{223.20f, 260.44f};
        DEMON.ctrlElbowWrist = new float[]{300.00f, 188.76f};
        DEMON.wrist = new float[]{397.28f, 137.56f};
        DEMON.thumb = new float[]{397.28f, 14.68f};
        DEMON.body = new float[]{28.64f, 782.68f};
        DEMON.ctrlBodyShoulder = new float[]{3.04f, 618.84f};
        // Four fingers, so emit builds four membrane panels, the last one closing against the arm
        // and body edge.
        DEMON.fingerCtrl = new float[][]{
                {653.28f, 76.12f}, {653.28f, 250.20f}, {550.88f, 403.80f}, {428.00f, 455.00f},
        };
        DEMON.fingerTip = new float[][]{
                {904.16f, 117.08f}, {852.96f, 455f}, {653.28f, 721.24f}, {366.56f, 823.64f},
        };
        // One pull ratio per panel. The last entry shapes the gap between the last finger and the
        // inner edge.
        DEMON.scallop = new float[]{0.30f, 0.34f, 0.30f, 0.22f};
        DEMON.tipClawLen = 17f;
        DEMON.tipClawW = 3f;
        DEMON.spikes = false;
        DEMON.foldShoulder = -22f;
        DEMON.foldElbow = 140f;
        DEMON.foldYaw = 22f;
        DEMON.foldPitch = -6f;
        DEMON.foldFinger = new float[]{70f, 85f, 100f, 118f};
        DEMON.billow = 0.10f;
    }

    static {
        DRAGON.texW = 942f;
        DRAGON.texH = 894f;
        DRAGON.bpp = 0.0014578726f;
        DRAGON.boneW = 9.5f;
        DRAGON.shoulder = new float[]{20.40f, 471f};
        DRAGON.ctrlShoulderElbow = new float[]{117.68f, 373.72f};
        DRAGON.elbow = new float[]{214.96f, 296.92f};
        DRAGON.ctrlElbowWrist = new float[]{291.76f, 204.76f};
        DRAGON.wrist = new float[]{389.04f, 133.08f};
        DRAGON.thumb = new float[]{368.56f, 10.20f};
        DRAGON.body = new float[]{30.64f, 778.20f};
        DRAGON.ctrlBodyShoulder = new float[]{5.04f, 624.60f};
        // Five fingers, so this style has five panels and five finger spines and tip claws.
        DRAGON.fingerCtrl = new float[][]{
                {665.52f, 61.40f}, {675.76f, 235.48f}, {593.84f, 409.56f}, {470.96f, 491.48f},
                {327.60f, 491.48f},
        };
        DRAGON.fingerTip = new float[][]{
                {916.40f, 81.88f}, {890.80f, 409.56f}, {737.20f, 696.28f}, {481.20f, 860.12f},
                {225.20f, 860.12f},
        };
        DRAGON.scallop = new float[]{0.22f, 0.24f, 0.24f, 0.24f, 0.18f};
        DRAGON.tipClawLen = 27.5f;
        DRAGON.tipClawW = 4.5f;
        // When true, the constructor fills the spike tables and emit draws arm and finger spikes.
        DRAGON.spikes = true;
        DRAGON.foldShoulder = -24f;
        DRAGON.foldElbow = 142f;
        DRAGON.foldYaw = 22f;
        DRAGON.foldPitch = -6f;
        DRAGON.foldFinger = new float[]{68f, 82f, 96f, 110f, 125f};
        DRAGON.billow = 0.12f;
    }

    /**
     * Arm spike positions run past 1. Values below 1 sit on the humerus and the rest on the
     * forearm at t - 1, so 0.25, 0.45, 0.65 and 0.85 fall on the humerus and 1.05 to 1.65 fall on
     * the forearm at 0.05 to 0.65.
     */
    private static final int SPIKE_ARMS = 8;        // spikes along humerus + forearm
    /**
     * All finger spikes go on finger 0 only.
     */
    private static final int SPIKE_FINGERS = 4;


    /**
     * Shared style data that is read on every frame and never changed here.
     */
    private final Data data;
    /**
     * Only stored and returned by flapSpeedMul(). Nothing in this class reads it.
     */
    private final float flapSpeedMul;
    /**
     * Measured with atan2 in texture-pixel axes, from the wrist to each tip.
     */
    private final float[] restFingerAng;             // bind angle of each wrist->tip line
    /**
     * The order must stay forearm, humerus, body, because inner() walks the segments in that
     * sequence.
     */
    private final float[] innerLen = new float[3];   // forearm / humerus / body-corner bezier length
    /**
     * Built once in the constructor. The arrays are empty when the style has no spikes.
     */
    private final float[][] spikeArm, spikeFinger;   // (curve t, length px, width px)
    /**
     * Valid only after setupPose. humerus, forearm, attach and toFinger read them.
     */
    private float shoulderAngle, elbowAngle;         // posed shoulder/elbow angles in radians

    /**
     * Precomputes everything that depends only on the bind skeleton, so that emit does no
     * per-style setup.
     */
    public MembraneWing(Data data, float flapSpeedMul) {
        this.data = data;
        this.flapSpeedMul = flapSpeedMul;
        int n = data.fingerTip.length;
        this.restFingerAng = new float[n];
        for (int i = 0; i < n; i++) {
            // Zero rest angle means a tip lying along +x from the wrist. setupPose subtracts this
            // value, so the folded target in foldFinger becomes an absolute angle.
            restFingerAng[i] = (float) Math.atan2(
                    data.fingerTip[i][1] - data.wrist[1], data.fingerTip[i][0] - data.wrist[0]);
        }
        innerLen[0] = curveLen(data.wrist, data.ctrlElbowWrist, data.elbow);
        innerLen[1] = curveLen(data.elbow, data.ctrlShoulderElbow, data.shoulder);
        innerLen[2] = curveLen(data.shoulder, data.ctrlBodyShoulder, data.body);
        // The fixed seed gives every wing of a style the same spike lengths on every construction.
        Random rnd = new Random(21L);
        if (data.spikes) {
            spikeArm = new float[SPIKE_ARMS][];
            for (int i = 0; i < SPIKE_ARMS; i++) {
                // Arm spikes are 27 to 42 px long and 7.5 px wide. For i = 3 the position is t =
                // 0.25 + 0.60 = 0.85, still on the humerus.
                spikeArm[i] = new float[]{0.25f + i * 0.20f, 27f + rnd.nextFloat() * 15f,
                        7.5f};
            }
            spikeFinger = new float[SPIKE_FINGERS][];
            for (int i = 0; i < SPIKE_FINGERS; i++) {
                // Finger spikes sit at t = 0.15, 0.32, 0.49 and 0.66 along finger 0. They are 15
                // to 24 px long and 5 px wide.
                spikeFinger[i] = new float[]{0.15f + i * 0.17f, 15f + rnd.nextFloat() * 9f,
                        5f};
            }
        } else {
            // Empty arrays let the spike loops in emit run zero times, so no null checks are
            // needed.
            spikeArm = new float[0][];
            spikeFinger = new float[0][];
        }
    }

    /**
     * Approximates the length of a curve in texture pixels by summing 24 straight chords between
     * samples of bez at t = 0, 1/24, …, 1.
     */
    private static float curveLen(float[] a, float[] c, float[] b) {
        float len = 0;
        float[] p = new float[2], prev = {a[0], a[1]};
        for (int s = 1; s <= 24; s++) {
            bez(a, c, b, s / 24f, p);
            len += (float) Math.hypot(p[0] - prev[0], p[1] - prev[1]);
            prev[0] = p[0];
            prev[1] = p[1];
        }
        return len;
    }

// --- posture ------------------------------------------------------------------------------------

    @Override
    protected void angles(WingPose pose, Angles a) {
        // o (open) picks between the folded stance and the flapping stance. amp scales the
        // phase-driven motion, so amp 0 gives a still pose.
        float o = pose.open;
        float amp = pose.amp;
        // When o = 0, yaw is foldYaw plus 2 × breathe. When o = 1 it moves from 22 to 12 as glide
        // rises, plus a wave term of up to 28 × amp.
        a.yaw = WingPose.lerp(o, data.foldYaw + pose.breathe * 2f,
                WingPose.lerp(pose.glide, 22f, 12f) + pose.wave(0f) * 28f * amp);
        a.pitch = WingPose.lerp(o, data.foldPitch, WingPose.lerp(pose.glide, -12f, -5f));
        // The roll oscillation is offset 0.7 rad in phase from the rest of the motion and swings
        // ±10 × amp around −4.
        a.roll = WingPose.lerp(o, pose.breathe * 1.5f, -4f + (float) Math.sin(pose.phase + 0.7f) * 10f * amp);
        a.scale = 1f;
        a.shoulder = WingPose.lerp(o, data.foldShoulder, 0f);
        // The elbow and wrist lag the phase by 0.6 and 1.1 rad, so the flap ripples outward along
        // the arm.
        a.elbow = WingPose.lerp(o, data.foldElbow, 0f) + 7f * amp * (float) Math.sin(pose.phase - 0.6f);
        a.wrist = 10f * amp * (float) Math.sin(pose.phase - 1.1f);
        a.spread = o; // fingers sweep from folded to spread
        // For DEMON with o = 1 and cos = 0, billow is 0.10. With o = 0 it drops to 0.10 × 0.35 =
        // 0.035.
        a.billow = data.billow * (0.35f + 0.65f * o)
                * (1f + 0.8f * amp * (float) Math.cos(pose.phase - 0.4f));
    }

// --- live skeleton frame ------------------------------------------------------------------------

    /**
     * Posed elbow and wrist positions and per-finger rotations, refreshed by {@link #setupPose}.
     * The rotation buffer is reallocated only when the finger count changes.
     */
    private final float[] elbowPosed = new float[2];
    private final float[] wristPosed = new float[2];
    private float[] fingerRot = new float[0];

    /**
     * Must run before any posed sampling in the same frame. It sets the angles, elbowPosed,
     * wristPosed and fingerRot that the posed helpers read.
     */
    private void setupPose(Angles a) {
        this.shoulderAngle = WingPose.rad(a.shoulder);
        this.elbowAngle = WingPose.rad(a.elbow);
        float wristAngle = WingPose.rad(a.wrist);
        // The elbow swings about the fixed shoulder by the shoulder angle alone.
        rotAround(data.elbow, data.shoulder[0], data.shoulder[1], shoulderAngle, elbowPosed);
        rotAround(data.wrist, data.elbow[0], data.elbow[1], shoulderAngle + elbowAngle, wristPosed);
        // The wrist is turned by the summed shoulder and elbow angles about the bind elbow, then
        // moved by however far the elbow itself moved.
        wristPosed[0] = wristPosed[0] - data.elbow[0] + elbowPosed[0];
        wristPosed[1] = wristPosed[1] - data.elbow[1] + elbowPosed[1];
        int n = data.fingerTip.length;
        if (fingerRot.length != n) {
            fingerRot = new float[n];
        }
        // Spread blends each finger from its folded angle to following the arm chain.
        for (int i = 0; i < n; i++) {
            // With spread = 1 every finger turns rigidly with the whole arm chain, including the
            // wrist angle.
            float chain = shoulderAngle + elbowAngle + wristAngle;
            // The folded rotation is the gap between the target fold angle and the bind angle. For
            // DEMON finger 0 that is 70° in radians minus restFingerAng[0].
            float solo = WingPose.rad(data.foldFinger[i]) - restFingerAng[i];
            fingerRot[i] = WingPose.lerp(a.spread, solo, chain);
        }
    }

    /**
     * Samples the shoulder-to-elbow curve. When posed, it turns the point about the bind shoulder.
     */
    private void humerus(float t, boolean posed, float[] out) {
        bez(data.shoulder, data.ctrlShoulderElbow, data.elbow, t, out);
        if (posed) {
            rotAround(out, data.shoulder[0], data.shoulder[1], shoulderAngle, out);
        }
    }

    /**
     * Same as humerus, but the point follows the elbow hinge: it turns about the bind elbow by
     * shoulder + elbow, then is shifted to the posed elbow.
     */
    private void forearm(float t, boolean posed, float[] out) {
        bez(data.elbow, data.ctrlElbowWrist, data.wrist, t, out);
        if (posed) {
            float[] r = new float[2];
            rotAround(out, data.elbow[0], data.elbow[1], shoulderAngle + elbowAngle, r);
            out[0] = r[0] - data.elbow[0] + elbowPosed[0];
            out[1] = r[1] - data.elbow[1] + elbowPosed[1];
        }
    }

    /**
     * Samples finger i from the wrist (t = 0) to the tip (t = 1). The posed version hangs on the
     * live wrist.
     */
    private void finger(int i, float t, boolean posed, float[] out) {
        bez(data.wrist, data.fingerCtrl[i], data.fingerTip[i], t, out);
        if (posed) {
            toFinger(i, out, out);
        }
    }

    /** Rigid finger rotation about the wrist pivot + live wrist, for an arbitrary skeleton point. */
    private void toFinger(int i, float[] in, float[] out) {
        float[] f = new float[2];
        rotAround(in, data.wrist[0], data.wrist[1], fingerRot[i], f);
        // Because the pivot is moved from the bind wrist to wristPosed, the t = 0 point of every
        // finger lands exactly on the posed wrist.
        out[0] = f[0] - data.wrist[0] + wristPosed[0];
        out[1] = f[1] - data.wrist[1] + wristPosed[1];
    }

    /** Wrist -> elbow -> shoulder -> body corner, by arc length. */
    private void inner(float t, boolean posed, float[] out) {
        // t is spread over the total length, so equal steps in t give roughly equal spacing in
        // pixels. The forearm and humerus are sampled backward so the path starts at the wrist.
        float arc = t * (innerLen[0] + innerLen[1] + innerLen[2]);
        if (arc <= innerLen[0]) {
            forearm(1f - arc / innerLen[0], posed, out);
        } else if (arc <= innerLen[0] + innerLen[1]) {
            humerus(1f - (arc - innerLen[0]) / innerLen[1], posed, out);
        } else {
            // The body-corner segment ignores posed and always stays at its bind position.
            bez(data.shoulder, data.ctrlBodyShoulder, data.body,
                    (arc - innerLen[0] - innerLen[1]) / innerLen[2], out);
        }
    }

    /**
     * Control point of the trailing edge between two rim ends: their midpoint pulled toward
     * {@code anchor} by {@code ratio}.
     */
    private static float[] scallopCtrl(float[] posedA, float[] posedB, float[] anchor, float ratio) {
        // With ratio 0.255 (DEMON finger 0 after the 0.85 factor), the control point sits a
        // quarter of the way from the tips' midpoint to the wrist. This makes the trailing edge
        // curve inward.
        float mx = (posedA[0] + posedB[0]) * 0.5f;
        float my = (posedA[1] + posedB[1]) * 0.5f;
        return new float[]{mx + (anchor[0] - mx) * ratio, my + (anchor[1] - my) * ratio};
    }

    /** Texture pixels to local wing units, relative to the shoulder. */
    private float toLocalX(float px) {
        // The shoulder is the local origin and the y axis is not flipped. For DEMON the elbow x of
        // 223.2 maps to (223.2 − 18.4) × 0.0012531329 ≈ 0.257.
        return (px - data.shoulder[0]) * data.bpp;
    }

    private float toLocalY(float py) {
        return (py - data.shoulder[1]) * data.bpp;
    }

// --- emission -----------------------------------------------------------------------------------

    @Override
    protected void emit(WingPose pose, Angles a, Emitter out) {
        // Stores this frame's joint state in fields, which every later call in emit depends on.
        setupPose(a);
        float fold = 1f - a.spread; // 1 folded .. 0 fully spread
        int fingers = data.fingerTip.length;
        // U counts samples across a panel, from one rib to the next. V counts samples along the
        // ribs, from the wrist (j = 0) to the trailing edge.
        final int U = 8, V = 10;
        float[][][] grid = new float[U][V][];
        float[] posedPt = new float[2], bindPt = new float[2];
        float[] quadPos = new float[12], quadUv = new float[8], quadNrm = new float[12];
        for (int i = 0; i < fingers; i++) {
            // Stacks the folded fingers in z so the panels do not overlap. For DRAGON fully
            // folded, finger 0 gets 4 × 0.014 = 0.056 and the last finger gets 0. The offset
            // shrinks to 0 at full spread.
            float dz = fold * (fingers - 1 - i) * 0.014f;
            float[][] posedKnot = new float[V][2], bindKnot = new float[V][2];
            float[][] posedNext = new float[V][2], bindNext = new float[V][2];
            for (int j = 0; j < V; j++) {
                // Both ribs start at the wrist at t = 0, so row j = 0 of every panel collapses to
                // one point.
                float t = j / (float) (V - 1);
                finger(i, t, true, posedKnot[j]);
                finger(i, t, false, bindKnot[j]); // bind coords drive the texture
                // Each panel spans finger i and finger i + 1. The final panel uses the inner edge
                // as its second rib.
                if (i + 1 < fingers) {
                    finger(i + 1, t, true, posedNext[j]);
                    finger(i + 1, t, false, bindNext[j]);
                } else { // last gap closes against the arm and body edge
                    inner(t, true, posedNext[j]);
                    inner(t, false, bindNext[j]);
                }
            }
            // Softens the table value, so DEMON finger 0 uses 0.30 × 0.85 = 0.255.
            float sr = data.scallop[i] * 0.85f;
            // The posed edge pulls toward the live wrist and the bind edge toward the bind wrist,
            // so shape and texture stay matched.
            float[] posedEnd = scallopCtrl(posedKnot[V - 1], posedNext[V - 1], wristPosed, sr);
            float[] bindEnd = scallopCtrl(bindKnot[V - 1], bindNext[V - 1], data.wrist, sr);
            float[] curveP = new float[2], curveB = new float[2];
            for (int ui = 0; ui < U; ui++) {
                float u = ui / (float) (U - 1);
                bez(posedKnot[V - 1], posedEnd, posedNext[V - 1], u, curveP);
                bez(bindKnot[V - 1], bindEnd, bindNext[V - 1], u, curveB);
                // Half a sine across the panel: 0 on both ribs, 1 midway.
                float billow = (float) Math.sin(Math.PI * u);
                for (int j = 0; j < V; j++) {
                    float tv = j / (float) (V - 1);
                    // Blend between the two ribs, corrected so the far edge follows the scalloped
                    // trailing curve.
                    float px = (1f - u) * posedKnot[j][0] + u * posedNext[j][0]
                            + tv * (curveP[0] - ((1f - u) * posedKnot[V - 1][0] + u * posedNext[V - 1][0]));
                    // At tv = 0 the correction term is zero. At tv = 1 the point equals curveP, so
                    // the straight tip chord is replaced by the scalloped curve while the wrist
                    // row stays put.
                    float py = (1f - u) * posedKnot[j][1] + u * posedNext[j][1]
                            + tv * (curveP[1] - ((1f - u) * posedKnot[V - 1][1] + u * posedNext[V - 1][1]));
                    // Same blend in bind pixels, so the texture stays fixed to the art.
                    float bx = (1f - u) * bindKnot[j][0] + u * bindNext[j][0]
                            + tv * (curveB[0] - ((1f - u) * bindKnot[V - 1][0] + u * bindNext[V - 1][0]));
                    // Uses the same formula as the posed blend, run on bind pixels, so UVs follow
                    // the skeleton rather than the posed shape.
                    float by = (1f - u) * bindKnot[j][1] + u * bindNext[j][1]
                            + tv * (curveB[1] - ((1f - u) * bindKnot[V - 1][1] + u * bindNext[V - 1][1]));
                    // Bulge grows with the rib gap and vanishes at both ribs and the trailing edge.
                    float chord = (float) Math.hypot(posedKnot[j][0] - posedNext[j][0], posedKnot[j][1] - posedNext[j][1]) * data.bpp;
                    // The offset 0.05 + 0.95 × tv keeps the bulge nonzero near the wrist, where
                    // sin(0.05π) ≈ 0.156 gives about 0.23 after the 0.8 power. At tv = 1 sin(π)
                    // drives it to zero, and sin(πu) zeroes it on both ribs.
                    float bulge = a.billow * chord * billow * (float) Math.pow(Math.sin(Math.PI * Math.min(1f, 0.05f + 0.95f * tv)), 0.8);
                    // Layout is {x, y, z, u, v}: local position, then the texture coordinate as a
                    // fraction of texture width and height.
                    grid[ui][j] = new float[]{toLocalX(px), toLocalY(py), dz + bulge, bx / data.texW, by / data.texH};
                }
            }
            // Per-vertex smooth normals from the membrane's actual 3D shape (central differences in
            // the (u,v) grid) so the billow shades as geometry.
            float[][][] nrm = new float[U][V][];
            // Normals come from the same grid that is emitted, so they include both the bulge and
            // the fold layering.
            for (int ui = 0; ui < U; ui++) {
                for (int j = 0; j < V; j++) {
                    // Neighbour indices are clamped, so edge vertices use one-sided differences
                    // instead of reading past the grid.
                    float[] a0 = grid[Math.min(U - 1, ui + 1)][j], a1 = grid[Math.max(0, ui - 1)][j];
                    float[] b0 = grid[ui][Math.min(V - 1, j + 1)], b1 = grid[ui][Math.max(0, j - 1)];
                    float Tu = a0[0] - a1[0], Tv = a0[1] - a1[1], Tw = a0[2] - a1[2];
                    float Uu = b0[0] - b1[0], Uv = b0[1] - b1[1], Uw = b0[2] - b1[2];
                    // The cross product of the u-direction tangent and the v-direction tangent, in
                    // that order. Swapping the order would flip every normal.
                    float nx = Tv * Uw - Tw * Uv, ny = Tw * Uu - Tu * Uw, nz = Tu * Uv - Tv * Uu;
                    float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                    // Degenerate spots, such as the collapsed wrist row where both tangents can
                    // vanish, fall back to +z instead of dividing by zero.
                    nrm[ui][j] = len < 1e-9f ? new float[]{0f, 0f, 1f} : new float[]{nx / len, ny / len, nz / len};
                }
            }
            // Each cell of the 8 × 10 grid becomes one quad, so a panel emits 7 × 9 = 63 quads.
            for (int ui = 0; ui + 1 < U; ui++) {
                for (int j = 0; j + 1 < V; j++) {
                    // Corners go counterclockwise in grid index order. The winding follows this
                    // list.
                    int[][] cells = {{ui, j}, {ui + 1, j}, {ui + 1, j + 1}, {ui, j + 1}};
                    for (int k = 0; k < 4; k++) {
                        float[] g = grid[cells[k][0]][cells[k][1]];
                        float[] nn = nrm[cells[k][0]][cells[k][1]];
                        quadPos[k * 3] = g[0];
                        quadPos[k * 3 + 1] = g[1];
                        quadPos[k * 3 + 2] = g[2];
                        quadUv[k * 2] = g[3];
                        quadUv[k * 2 + 1] = g[4];
                        quadNrm[k * 3] = nn[0];
                        quadNrm[k * 3 + 1] = nn[1];
                        quadNrm[k * 3 + 2] = nn[2];
                    }
                    // The same three buffers are overwritten for the next quad, so the emitter has
                    // to use their contents within this call.
                    out.quad(quadPos, quadUv, quadNrm);
                }
            }
        }

        // --- arm bones: humerus then forearm as one tube, thinning toward the wrist ---
        float boneScale = data.bpp * 1.35f;
        // 16 samples per bone. Index 15 (humerus end) and index 16 (forearm start) are both the
        // elbow, so the tube has no gap.
        int boneV = 16;
        float[][] bonePt = new float[2 * boneV][], boneUv = new float[2 * boneV][];
        float[] boneR = new float[2 * boneV];
        float[][] boneAcross = new float[2 * boneV][];
        for (int k = 0; k < 2 * boneV; k++) {
            boolean upper = k < boneV;
            float t = upper ? k / (float) (boneV - 1) : (k - boneV) / (float) (boneV - 1);
            if (upper) {
                humerus(t, true, posedPt);
                humerus(t, false, bindPt);
            } else {
                forearm(t, true, posedPt);
                forearm(t, false, bindPt);
            }
            // Width tapers along all 32 samples. For DEMON it runs from 7.5 × 1.25 = 9.375 px at
            // the shoulder to 7.5 × 0.95 = 7.125 px at the wrist.
            float w = data.boneW * WingPose.lerp(k / (float) (boneV * 2 - 1), 1.25f, 0.95f);
            bonePt[k] = new float[]{toLocalX(posedPt[0]), toLocalY(posedPt[1]), 0f};
            boneR[k] = w * boneScale;
            boneUv[k] = new float[]{bindPt[0] / data.texW, bindPt[1] / data.texH};
            // Bone id 0 is the humerus and 1 the forearm. The finger index −1 is ignored for these
            // ids.
            boneAcross[k] = across(upper ? 0 : 1, -1, t, w * 0.7f);
        }
        tube(out, bonePt, boneR, boneUv, boneAcross, 7);

        // --- finger spines: one tube per finger along its own bezier, tapering to the tip ---
        int spineV = 14;
        // Each spine reuses the panel's dz for its finger, so the bone stays on its membrane when
        // folded.
        for (int i = 0; i < fingers; i++) {
            float dz = fold * (fingers - 1 - i) * 0.014f;
            float[][] spPt = new float[spineV][], spUv = new float[spineV][];
            float[] spR = new float[spineV];
            float[][] spS = new float[spineV][];
            for (int k = 0; k < spineV; k++) {
                float t = k / (float) (spineV - 1);
                finger(i, t, true, posedPt);
                finger(i, t, false, bindPt);
                // For DRAGON the radius runs from 9.5 × 0.85 ≈ 8.08 px at the wrist to 9.5 × 0.28
                // = 2.66 px at the tip.
                float w = data.boneW * WingPose.lerp(t, 0.85f, 0.28f);
                spPt[k] = new float[]{toLocalX(posedPt[0]), toLocalY(posedPt[1]), dz};
                spR[k] = w * boneScale;
                spUv[k] = new float[]{bindPt[0] / data.texW, bindPt[1] / data.texH};
                spS[k] = across(2, i, t, w * 0.7f);
            }
            tube(out, spPt, spR, spUv, spS, 6);
        }

        // --- elbow and wrist knuckles ---
        knuckle(out, elbowPosed, data.elbow, data.boneW * 1.45f * boneScale, 0f);
        // Both knuckles use a radius of 1.45 bone widths. Each takes its colour from a single
        // texel at its bind joint.
        knuckle(out, wristPosed, data.wrist, data.boneW * 1.45f * boneScale, 0f);

        // --- thumb claw, riding the forearm ---
        float[] thumbOrigin = {data.wrist[0] + (data.thumb[0] - data.wrist[0]) * 0.15f,
                data.wrist[1] + (data.thumb[1] - data.wrist[1]) * 0.15f};
        // The thumb vector sets both the claw's direction and its length. claw also samples its
        // texture along this same vector.
        float[] thumbDir = {data.thumb[0] - data.wrist[0], data.thumb[1] - data.wrist[1]};
        float thumbLen = (float) Math.hypot(thumbDir[0], thumbDir[1]);
        // The claw starts 15% of the way toward the thumb anchor and is 90% of the thumb length
        // long. Bone id −1 makes it ride the elbow hinge as the forearm does.
        claw(out, thumbOrigin, thumbDir, thumbLen * 0.9f, data.boneW * 0.9f, -0.25f, -1, 0f);

        // claws at the finger tips
        for (int i = 0; i < fingers; i++) {
            // The direction from the control point to the tip carries the claw straight on past
            // the end of the finger curve.
            float[] dir = {data.fingerTip[i][0] - data.fingerCtrl[i][0], data.fingerTip[i][1] - data.fingerCtrl[i][1]};
            float len = (float) Math.hypot(dir[0], dir[1]);
            // The claw base is set 3 px back from the tip so it overlaps the spine. Bone i makes
            // it turn with finger i, and the final argument is finger i's panel layer.
            claw(out, new float[]{data.fingerTip[i][0] - dir[0] / len * 3f, data.fingerTip[i][1] - dir[1] / len * 3f},
                    dir, data.tipClawLen, data.tipClawW, 0.35f, i, fold * (fingers - 1 - i) * 0.014f);
        }

// --- spikes along the arm and the leading finger ------------------------------------------------

        for (float[] sp : spikeArm) {
            // Decodes the position: values below 1 are humerus t, and the rest are forearm t after
            // subtracting 1.
            float u = sp[0] < 1f ? sp[0] : sp[0] - 1f;
            float[] p = new float[2], q = new float[2];
            if (sp[0] < 1f) {
                // Points at t ± 0.02, clamped to [0, 1], give a local tangent. Sampling is at bind
                // because attach inside claw does the posing.
                bez(data.shoulder, data.ctrlShoulderElbow, data.elbow, Math.max(0, u - 0.02f), p);
                bez(data.shoulder, data.ctrlShoulderElbow, data.elbow, Math.min(1, u + 0.02f), q);
            } else {
                bez(data.elbow, data.ctrlElbowWrist, data.wrist, Math.max(0, u - 0.02f), p);
                bez(data.elbow, data.ctrlElbowWrist, data.wrist, Math.min(1, u + 0.02f), q);
            }
            float dx = q[0] - p[0], dy = q[1] - p[1], l = (float) Math.hypot(dx, dy);
            float nx = dy / l, ny = -dx / l;
            // The normal is flipped so ny is never positive, which keeps every spike on the side
            // of smaller texture y.
            if (ny > 0) {
                nx = -nx;
                ny = -ny;
            }
            // The base is pushed 0.9 bone widths off the curve. The direction leans 0.65 back
            // along the tangent, toward the curve's start. Bone id −2 poses with the humerus and
            // −3 with the forearm.
            claw(out, new float[]{(p[0] + q[0]) * 0.5f + nx * data.boneW * 0.9f, (p[1] + q[1]) * 0.5f + ny * data.boneW * 0.9f},
                    new float[]{nx * 0.75f - (dx / l) * 0.65f, ny * 0.75f - (dy / l) * 0.65f},
                    sp[1], sp[2], 0.30f, sp[0] < 1f ? -2 : -3, 0f);
        }
        for (float[] sp : spikeFinger) {
            float[] p = new float[2], q = new float[2];
            // Spikes are sampled only on finger 0's curve, with the same tangent-and-normal method
            // as the arm spikes.
            bez(data.wrist, data.fingerCtrl[0], data.fingerTip[0], Math.max(0, sp[0] - 0.02f), p);
            bez(data.wrist, data.fingerCtrl[0], data.fingerTip[0], Math.min(1, sp[0] + 0.02f), q);
            float dx = q[0] - p[0], dy = q[1] - p[1], l = (float) Math.hypot(dx, dy);
            float nx = dy / l, ny = -dx / l;
            if (ny > 0) {
                nx = -nx;
                ny = -ny;
            }
            // A smaller 0.6-width offset and an even lean. Bone 0 and the layer offset of finger 0
            // keep the spikes on the leading finger.
            claw(out, new float[]{(p[0] + q[0]) * 0.5f + nx * data.boneW * 0.6f, (p[1] + q[1]) * 0.5f + ny * data.boneW * 0.6f},
                    new float[]{nx * 0.70f - (dx / l) * 0.70f, ny * 0.70f - (dy / l) * 0.70f},
                    sp[1], sp[2], 0.25f, 0, fold * (fingers - 1) * 0.014f);
        }

    }

    /** Texture offset across a bone's own bezier curve at t, {@code pxWidth} texture pixels wide. */
    private float[] across(int bone, int fingerIdx, float t, float pxWidth) {
        // Finds the direction across the curve at t from a chord through t ± 0.02. It returns the
        // unit perpendicular scaled to pxWidth and divided by the texture size, so the result is a
        // UV offset.
        float[] p = new float[2], q = new float[2];
        float lo = Math.max(0, t - 0.02f), hi = Math.min(1, t + 0.02f);
        if (bone == 0) {
            bez(data.shoulder, data.ctrlShoulderElbow, data.elbow, lo, p);
            bez(data.shoulder, data.ctrlShoulderElbow, data.elbow, hi, q);
        } else if (bone == 1) {
            bez(data.elbow, data.ctrlElbowWrist, data.wrist, lo, p);
            bez(data.elbow, data.ctrlElbowWrist, data.wrist, hi, q);
        } else {
            bez(data.wrist, data.fingerCtrl[fingerIdx], data.fingerTip[fingerIdx], lo, p);
            bez(data.wrist, data.fingerCtrl[fingerIdx], data.fingerTip[fingerIdx], hi, q);
        }
        // The 1e-6 keeps the division finite when the two samples coincide.
        float dx = q[0] - p[0], dy = q[1] - p[1], l = (float) Math.hypot(dx, dy) + 1e-6f;
        return new float[]{dy / l * pxWidth / data.texW, -dx / l * pxWidth / data.texH};
    }

    /** Moves a bind-skeleton point with the bone it hangs on. */
    private void attach(int bone, float[] px, float[] out) {
        float[] r = new float[2];
        // Bone ids: 0 and above is a finger, −2 is the humerus, and every other negative value (−1
        // thumb, −3 forearm spikes) follows the elbow hinge.
        if (bone >= 0) { // finger spread + live wrist
            toFinger(bone, px, out);
        } else if (bone == -2) { // humerus
            rotAround(px, data.shoulder[0], data.shoulder[1], shoulderAngle, out);
        } else { // the thumb (-1) and forearm spikes (-3) ride the elbow hinge
            rotAround(px, data.elbow[0], data.elbow[1], shoulderAngle + elbowAngle, r);
            out[0] = r[0] - data.elbow[0] + elbowPosed[0];
            out[1] = r[1] - data.elbow[1] + elbowPosed[1];
        }
    }

    /**
     * Builds a sphere-like tube of 6 rings stacked in z around one joint.
     */
    private void knuckle(Emitter out, float[] px, float[] ur, float r, float dz) {
        int rings = 6;
        float[][] ringPt = new float[rings][], ringUr = new float[rings][];
        float[] ringZ = new float[rings];
        float[][] ringS = new float[rings][];
        for (int k = 0; k < rings; k++) {
            float t = k / (float) (rings - 1);
            // Rings span dz ± 0.8r in depth.
            ringPt[k] = new float[]{toLocalX(px[0]), toLocalY(px[1]), dz + (t - 0.5f) * r * 1.6f};
            // The radius follows a semicircle profile, zero at both ends and r in the middle. The
            // extra 1e-4 keeps the end rings from being exactly zero.
            ringZ[k] = r * (float) Math.sqrt(Math.max(0f, 1f - 4f * (t - 0.5f) * (t - 0.5f))) + 1e-4f;
            ringUr[k] = new float[]{ur[0] / data.texW, ur[1] / data.texH};
            ringS[k] = new float[]{0f, 0f};
        }
        tube(out, ringPt, ringZ, ringUr, ringS, 7);
    }

    /** A tapered, curved claw tube anchored to a bone, textured from the thumb region. */
    private void claw(Emitter out, float[] origin, float[] dir, float len, float wd, float curve,
                      int bone, float pinch) {
        // dir only needs to be nonzero, since it is normalised here. len is in texture pixels.
        float dl = (float) Math.hypot(dir[0], dir[1]);
        float dx = dir[0] / dl, dy = dir[1] / dl;
        float nx = -dy, ny = dx;
        // Every claw and spike samples the same thumb strip of the texture, whatever bone it hangs
        // on.
        float[] thumbOrigin = {data.wrist[0] + (data.thumb[0] - data.wrist[0]) * 0.15f,
                data.wrist[1] + (data.thumb[1] - data.wrist[1]) * 0.15f};
        float[] thumbDir = {data.thumb[0] - data.wrist[0], data.thumb[1] - data.wrist[1]};
        float thumbLen = (float) Math.hypot(thumbDir[0], thumbDir[1]);
        int claws = 7;
        float[][] clawPt = new float[claws][], clawUr = new float[claws][];
        float[] clawZ = new float[claws];
        float[][] clawS = new float[claws][];
        float[] sk = new float[2], skPosed = new float[2];
        for (int k = 0; k < claws; k++) {
            float t = k / (float) (claws - 1);
            // The path bends sideways by curve × len × t², so it starts tangent to dir. A negative
            // curve bends it to the other side.
            sk[0] = origin[0] + dx * len * t + nx * curve * len * t * t;
            sk[1] = origin[1] + dy * len * t + ny * curve * len * t * t;
            attach(bone, sk, skPosed);
            clawPt[k] = new float[]{toLocalX(skPosed[0]), toLocalY(skPosed[1]), pinch};
            // The width tapers as (1 − t)^0.8 to almost zero at the tip and is converted from
            // texture pixels to local units.
            clawZ[k] = wd * (float) Math.pow(1f - t, 0.8f) * data.bpp + 1e-4f;
            clawUr[k] = new float[]{(thumbOrigin[0] + thumbDir[0] * 0.9f * (0.10f + 0.85f * t)) / data.texW,
                    (thumbOrigin[1] + thumbDir[1] * 0.9f * (0.10f + 0.85f * t)) / data.texH};
            // Across in texture pixels -> texels; a constant width keeps the claw a thin strip.
            clawS[k] = new float[]{-thumbDir[1] / thumbLen * 2f / data.texW, thumbDir[0] / thumbLen * 2f / data.texH};
        }
        // Seven samples along the claw from base to tip.
        tube(out, clawPt, clawZ, clawUr, clawS, 5);
    }

    /**
     * Multiplier passed in at construction.
     */
    public float flapSpeedMul() {
        return flapSpeedMul;
    }
}
