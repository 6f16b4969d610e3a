/*
 * Stores the executor and listener given at construction plus a fresh Object per instance. Methods
 * r and m have empty bodies.
 */
package d2;

import java.util.concurrent.Executor;

/** Task listener with its lock C and listener D (library internal, obfuscated name). */
public class j_2 implements b_2 {
    public final Object C = new Object();
    public Object D;
    public final Executor executor;

    public j_2(Executor executor, b_2 listener) {
        this.executor = executor;
        // The listener lands in a mutable Object field, so later code may replace it.
        this.D = listener;
    }

    /** Passes a failure on; nothing listens in this app. */
    public void r(Exception error) {
    }

    /** Passes a cancellation on; nothing listens in this app. */
    public void m() {
    }
}
