/*
 * Passed to FutureAdapter.getFuture, it copies target's outcome into the new completer. kind is
 * stored but never read.
 */
package async;

import completer.CompleterAttacher;

import java.util.concurrent.Future;

/** Resolver that completes with the outcome of another future (library internal). */
public final class NonCancellationPropagatingResolver implements CompleterAttacher {
    public final int kind;
    public final Object target;

    public NonCancellationPropagatingResolver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String attachCompleter(K.i_2 completer) {
        // target must be both an E2.a_2 and a Future, or one of the casts throws
        // ClassCastException.
        E2.a_2 future = (E2.a_2) target;
        // Runnable::run executes the copy on whichever thread fires target's listener.
        future.a(() -> {
            try {
                completer.a(((Future) future).get());
            } catch (Exception e) {
                completer.c.completeExceptionally(e);
            }
        }, Runnable::run);
        // This is only a label; FutureAdapter.getFuture discards it.
        return "nonCancellationPropagating[" + future + "]";
    }
}
