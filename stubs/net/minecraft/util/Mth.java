// Stand-in for the host's class (Minecraft 1.21.1): the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {

    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static double square(double value) {
        return value * value;
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    private Mth() {}
}
