/*
 * kind and target are stored, but run ignores both, so running one has no effect.
 */
package async;

/** Runnable of a given kind that does nothing (library internal). */
public final class NoOpRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public NoOpRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Nothing to do for the futures of this app. */
    @Override
    public void run() {
    }
}
