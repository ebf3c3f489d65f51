// Stand-in for the host's class (Minecraft 1.21.1).
package net.minecraft;

public final class Util {

    public static long getNanos() {
        return System.nanoTime();
    }

    private Util() {}
}
