package app.device;

import android.util.Log;

/** Error log line with a throwable (library logger). */
public final class LogHelper {
    private LogHelper() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
