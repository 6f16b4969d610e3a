/*
 * Passes error to the current thread's uncaught-exception handler, which runs on the calling
 * thread; context is never read.
 */
package L3;

/** Coroutine exception handler (library internal, obfuscated name). */
public final class u_2 {
    public static void b(Object context, Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
