// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BackgroundExecutor implements Executor {
    public static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final Executor pool = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
