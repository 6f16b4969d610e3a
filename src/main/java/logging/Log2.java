/*
 * Every method has an empty body, so calls do nothing, though callers still evaluate their
 * arguments.
 */
package logging;

/** R8-merged logging helper of the camera code; the release build logs nothing. */
public final class Log2 {
    public static final Log2 logger = new Log2();

    public static void check(double value, double expected) {
    }

    public static void trace() {
    }

    public void logFailure() {
    }

    public void logError(Object[] args) {
    }
}
