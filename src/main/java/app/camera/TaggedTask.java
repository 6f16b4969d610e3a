/*
 * Runnable whose run completes the Completer passed as second with null, whatever kind holds.
 */
package app.camera;

import completion.Completer;

/** Task queued on the camera control's executor (CameraX); kind 14 settles the completer in second. */
public final class TaggedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaggedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * second must be a Completer, or the cast throws ClassCastException when the task runs.
     */
    @Override
    public void run() {
        ((Completer) second).set(null);
    }
}
