/*
 * Re-posts itself to the Choreographer each frame and compares consecutive frame timestamps,
 * calling the listener with any gap over one second in milliseconds. start must run on a thread
 * with a Looper; stop clears the listener and removes the pending callback.
 */
package telemetry;

import android.view.Choreographer;

/** A gap between two frames on the main thread past the threshold is a freeze. */
public class FreezeMonitor implements Choreographer.FrameCallback {
    static final long FREEZE_THRESHOLD_MS = 1000L;

    public interface Listener {
        void onFreeze(long freezeDurationMs);
    }

    private Choreographer choreographer;
    private volatile Listener listener;
    private long lastFrameNanos;

    public void start(Listener listener) {
        this.listener = listener;
        choreographer = Choreographer.getInstance();
        choreographer.postFrameCallback(this);
    }

    public void stop() {
        listener = null;
        if (choreographer != null) choreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        Listener current = listener;
        // stop() may come from another thread.
        if (current == null) return;
        long gapMs = (frameTimeNanos - lastFrameNanos) / 1_000_000L;
        // Strictly greater, so a gap of exactly 1000 ms is not a freeze; no gap is reported while
        // lastFrameNanos is still 0.
        if (lastFrameNanos != 0L && gapMs > FREEZE_THRESHOLD_MS) current.onFreeze(gapMs);
        lastFrameNanos = frameTimeNanos;
        choreographer.postFrameCallback(this);
    }
}
