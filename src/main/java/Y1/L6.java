/*
 * Static factory for an executor built from Runnable::run, so execute simply invokes the task and
 * any exception reaches the caller.
 */
package Y1;

import java.util.concurrent.Executor;

/** Direct executor (library internal, obfuscated name). */
public final class L6 {
    /** Executor that runs each task at once on the calling thread. */
    public static Executor a() {
        return Runnable::run;
    }
}
