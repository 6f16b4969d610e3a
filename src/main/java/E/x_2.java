package E;

import completer.CompleterAttacher;

import java.util.concurrent.Future;

/** Resolver that completes with the outcome of another future (library internal, obfuscated name). */
public final class x_2 implements CompleterAttacher {
    public final int kind;
    public final Object target;

    public x_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String attachCompleter(K.i_2 completer) {
        E2.a_2 future = (E2.a_2) target;
        future.a(() -> {
            try {
                completer.a(((Future) future).get());
            } catch (Exception e) {
                completer.c.completeExceptionally(e);
            }
        }, Runnable::run);
        return "nonCancellationPropagating[" + future + "]";
    }
}
