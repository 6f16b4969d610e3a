// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package tasks;

import android.os.Looper;

import threading.HandlerExecutor;

public final class DefaultExecutors {
    public static final HandlerExecutor MAIN_THREAD = new HandlerExecutor(Looper.getMainLooper());
}
