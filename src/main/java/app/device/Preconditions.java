/*
 * Static argument checks that throw NullPointerException or IllegalArgumentException with the
 * given message; the message comes first in both.
 */
package app.device;

public abstract class Preconditions {
    public static void checkNotNull(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
