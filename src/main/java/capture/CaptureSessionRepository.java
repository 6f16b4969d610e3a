/*
 * Keeps three insertion-ordered sets of pending sessions plus a callback executor, all set
 * directly by callers.
 */
package capture;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

/** Capture sessions of one camera device by state, guarded by lock. */
public final class CaptureSessionRepository {
    public final Object lock = new Object();
    public final LinkedHashSet<PendingCapture> pendingCaptures = new LinkedHashSet<>();
    public final LinkedHashSet<PendingCapture> pendingRepeats = new LinkedHashSet<>();
    public final LinkedHashSet<PendingCapture> pendingReleases = new LinkedHashSet<>();
    public Executor callbackExecutor;

    /**
     * Copies all three sets into a new list in capture, repeat, release order without emptying
     * them, so a session held in two sets appears twice. The lock is not taken here.
     */
    public ArrayList<PendingCapture> drainPendingCaptures() {
        ArrayList<PendingCapture> all = new ArrayList<>(pendingCaptures);
        all.addAll(pendingRepeats);
        all.addAll(pendingReleases);
        return all;
    }
}
