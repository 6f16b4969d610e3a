package threading;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread (CameraX MainThreadExecutor). */
public final class MainThreadExecutor implements x.a_2 {
    public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
