/*
 * Thin static wrappers over android.util.Log: debug writes at DEBUG level, and the two isLoggable
 * overloads give the same answer for the same tag and level, differing only in parameter order.
 */
package app.device;

import android.util.Log;

/** Log of the camera library (CameraX Logger). */
public final class CameraLog {
    private CameraLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static boolean isLoggable(int level, String tag) {
        return Log.isLoggable(tag, level);
    }
}
