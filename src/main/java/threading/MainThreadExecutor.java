/*
 * Executor that queues every command onto the main Looper through one Handler, shared through
 * INSTANCE.
 */
package threading;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

/** Runs tasks on the main thread (CameraX MainThreadExecutor). */
public final class MainThreadExecutor implements Executor {
    public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // post only enqueues, so execute returns at once, even on the main thread, and the command
        // runs on a later pass of the loop.
        handler.post(command);
    }
}
