// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
// Initialises the camera runtime; the host has no camera device, so it completes at once.
package startup;

import android.content.Context;

import completion.FutureCompleter;

import imaging.CameraRuntime;

import java.util.concurrent.Executor;

public final class InitTask implements Runnable {
    public final FutureCompleter completer;

    public InitTask(CameraRuntime runtime, Context context, Executor executor, FutureCompleter completer, long startTime, int attempts) {
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(null);
    }
}
