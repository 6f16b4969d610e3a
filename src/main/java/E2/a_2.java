package E2;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** Listenable future (library internal, obfuscated name). */
public interface a_2 extends Future, pending.PendingFuture {
    /** Runs listener on executor once the future completes. */
    void a(Runnable listener, Executor executor);
}
