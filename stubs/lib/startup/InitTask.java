// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
// Initialises CameraX; the host has no camera device, so it completes at once.
package startup;

import android.content.Context;

import completion.FutureCompleter;

import androidx.camera.core.CameraX;

import java.util.concurrent.Executor;

public final class InitTask implements Runnable {
    public final FutureCompleter completer;

    public InitTask(CameraX cameraX, Context context, Executor executor, FutureCompleter completer, long startTime, int attempts) {
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(null);
    }
}
