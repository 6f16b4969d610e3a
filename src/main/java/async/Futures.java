/*
 * Static helpers for futures: attaching a result callback through a type-0 DispatchTask, combining
 * futures with CombinedFuture, reading a completed value without being stopped by interrupts, and
 * chaining a TransformFuture onto a source. setTimeout and propagate attach a CompleterCallback
 * and can pass a NoOpRunnable to the scheduler's c field.
 */
package async;

import Y1.L6;
import app.device.StateChecks;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class Futures {
    public static final y2.e_2 pool = new y2.e_2(16);

    public static void addCallback(E2.a_2 future, ResultCallback callback, Executor executor) {
        // getClass() here only forces a NullPointerException for a null callback before anything
        // is attached.
        callback.getClass();
        future.a(new DispatchTask(0, future, callback), executor);
    }

    public static CombinedFuture allAsList(ArrayList futures) {
        // The list is copied, so later changes to the caller's list do not affect the combined
        // future; allMustSucceed is always true here.
        return new CombinedFuture(new ArrayList(futures), true, L6.a());
    }

    public static Object getDone(Future future) throws ExecutionException {
        boolean done = future.isDone();
        StateChecks.checkState("Future was expected to be done, " + future, done);
        return getUninterruptibly(future);
    }

    /**
     * A get() cut short by the thread's interrupt is retried until it returns or fails otherwise,
     * and the interrupt is then restored. Example: interrupted once, then the value arrives, so
     * the value is returned with the thread's interrupt flag set again.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        while (true) {
            try {
                Object result = future.get();
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return result;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
        }
    }

    /**
     * Null always maps to the shared ImmediateFuture.EMPTY instance. Other values get a new one.
     */
    public static ImmediateFuture immediateFuture(Object obj) {
        if (obj == null) {
            return ImmediateFuture.EMPTY;
        }
        return new ImmediateFuture(0, obj);
    }

    public static E2.a_2 wrapIfPending(E2.a_2 future) {
        future.getClass();
        // A finished future is returned itself; only a pending one gets a new wrapper.
        if (future.isDone()) {
            return future;
        }
        return FutureAdapter.getFuture(new NonCancellationPropagatingResolver(19, future));
    }

    public static void setTimeout(boolean shouldTimeout, E2.a_2 future, K.i_2 scheduler, Executor scheduleExecutor) {
        // Only future and scheduleExecutor are null-checked up front; scheduler is first
        // dereferenced when c is read.
        future.getClass();
        scheduleExecutor.getClass();
        y2.e_2 watched = pool;
        CompleterCallback task = new CompleterCallback();
        task.A = scheduler;
        task.B = watched;
        addCallback(future, task, scheduleExecutor);
        if (shouldTimeout) {
            NoOpRunnable timeoutRequest = new NoOpRunnable(23, future);
            Executor timeoutExecutor = L6.a();
            K.h_2 registerTask = scheduler.c;
            // When the scheduler has no c, the timeout request is dropped without error.
            if (registerTask != null) {
                registerTask.a(timeoutRequest, timeoutExecutor);
            }
        }
    }

    public static TransformFuture transformAsync(E2.a_2 sourceFuture, AsyncTransform transform, Executor executor) {
        return transform(sourceFuture, transform, executor);
    }

    /**
     * The casts throw ClassCastException when the arguments do not also implement E2.a_2 and
     * K.i_2.
     */
    public static void propagate(boolean shouldTimeout, pending.PendingFuture future, completion.FutureCompleter completer, Executor executor) {
        setTimeout(shouldTimeout, (E2.a_2) future, (K.i_2) completer, executor);
    }

    public static TransformFuture transform(E2.a_2 sourceFuture, AsyncTransform transform, Executor executor) {
        TransformFuture wrapper = new TransformFuture(transform, sourceFuture);
        // The wrapper is registered on the source and returned before the source completes.
        sourceFuture.a(wrapper, executor);
        return wrapper;
    }
}
