package com.obsania.alascelestiales.client.model;

/**
 * Se&ntilde;ales del vuelo que consumen las mallas de ala. Mutable.
 */
public final class WingPose {

    public float open;
    public float amp;
    /** fase del ciclo de batido, en radianes. */
    public float phase;
    public float glide;
    public float breathe;

    public WingPose set(float open, float amp, float phase, float glide, float breathe) {
        this.open = open;
        this.amp = amp;
        this.phase = phase;
        this.glide = glide;
        this.breathe = breathe;
        return this;
    }

    /**
     * Onda de batido desfasada por {@code span}: seno m&aacute;s un cuarto de su segundo
     * arm&oacute;nico, normalizada.
     */
    public float wave(float span) {
        float a = phase + span;
        // sin a + 0.25 sin 2a peaks near 1.101 at a ≈ 1.2 rad, so dividing by 1.1 keeps the wave
        // within about ±1.
        return (float) ((Math.sin(a) + 0.25 * Math.sin(2 * a)) / 1.1);
    }

    /**
     * t is not clamped. t=0 gives a and t=1 gives b.
     */
    static float lerp(float t, float a, float b) {
        return a + (b - a) * t;
    }

    static float rad(float degrees) {
        return (float) Math.toRadians(degrees);
    }
}
