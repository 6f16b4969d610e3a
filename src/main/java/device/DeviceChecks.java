/*
 * Throws a message-less IllegalArgumentException whenever the condition is false; otherwise it
 * returns silently.
 */
package device;

/** Argument check of the camera compat classes (library internal). */
public final class DeviceChecks {
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
