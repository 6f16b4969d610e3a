/*
 * CompletableFuture that also satisfies E2.a_2; a runs the listener on the given executor after
 * completion, whether the future succeeded or failed.
 */
package K;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** Settable listenable future (library internal, obfuscated name). */
public class h_2 extends CompletableFuture implements E2.a_2 {
    @Override
    public void a(Runnable listener, Executor executor) {
        whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
