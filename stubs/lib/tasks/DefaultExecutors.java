// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package tasks;

import android.os.Looper;

import threading.HandlerExecutor;

public final class DefaultExecutors {
    public static final HandlerExecutor MAIN_THREAD = new HandlerExecutor(Looper.getMainLooper());
}
