/*
 * Always done and never cancellable. Listeners are handed straight to their executor, and get
 * returns or throws without waiting.
 */
package async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** Future that is already done: kind 1 with a failure (value is the Throwable), else with a value (CameraX ImmediateFuture). */
public class ImmediateFuture implements E2.a_2 {
    /**
     * A shared instance, done with a null value; kind 0 means success.
     */
    public static final ImmediateFuture EMPTY = new ImmediateFuture(0, null);

    public final int kind;
    public final Object value;

    public ImmediateFuture(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void a(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() throws ExecutionException {
        if (kind == 1) {
            // For kind 1, value must be a Throwable or the cast throws ClassCastException. For
            // example, kind 1 with an IOException throws an ExecutionException whose cause is that
            // IOException.
            throw new ExecutionException((Throwable) value);
        }
        return value;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException {
        // The timeout is ignored because the result is already there.
        return get();
    }
}
