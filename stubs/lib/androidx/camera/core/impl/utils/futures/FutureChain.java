// Stand-in for CameraX's androidx.camera.core.impl.utils.futures.FutureChain (not served): a
// future whose listeners run on the given executor once it is done.
package androidx.camera.core.impl.utils.futures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureChain<V> implements Future<V> {
    private final CompletableFuture<V> future = new CompletableFuture<>();
    private final List<Object[]> listeners = new ArrayList<>();

    /**
     * CameraX's FutureChain only wraps another future and has no set or setException; here the
     * future is completed directly.
     */
    public void set(V value) {
        future.complete(value);
        fire();
    }

    public void setException(Throwable t) {
        future.completeExceptionally(t);
        fire();
    }

    public void addListener(Runnable listener, Executor executor) {
        synchronized (listeners) {
            if (!future.isDone()) {
                listeners.add(new Object[]{listener, executor});
                return;
            }
        }
        executor.execute(listener);
    }

    private void fire() {
        List<Object[]> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Object[] l : copy) {
            ((Executor) l[1]).execute((Runnable) l[0]);
        }
    }

    @Override
    public boolean cancel(boolean mayInterrupt) {
        boolean c = future.cancel(mayInterrupt);
        fire();
        return c;
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
