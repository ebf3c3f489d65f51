// Stand-in for the host's class (Minecraft 1.21.1): the render thread and its queue of calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class RenderSystem {

    private static Thread renderThread;
    private static final ConcurrentLinkedQueue<RenderCall> QUEUE = new ConcurrentLinkedQueue<>();

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    /** True on the render thread, and on any thread before it is set up. */
    public static boolean isOnRenderThreadOrInit() {
        return renderThread == null || Thread.currentThread() == renderThread;
    }

    public static void recordRenderCall(RenderCall call) {
        QUEUE.add(call);
    }

    /** Runs the queued calls, as the render thread does each frame. */
    public static void replayQueue() {
        for (RenderCall call; (call = QUEUE.poll()) != null; ) {
            call.execute();
        }
    }

    private RenderSystem() {}
}
