/*
 * Shares one executor that runs each task at once on the submitting thread.
 */
package d2;

import java.util.concurrent.Executor;

/** Task executors (library internal, obfuscated name). */
public final class h_2 {
    public static final Executor b = Runnable::run;
}
