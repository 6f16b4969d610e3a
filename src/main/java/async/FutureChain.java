/*
 * from returns at once, and the chain is settled later on whatever thread fires future's listener.
 */
package async;

/** A settable future that follows another (CameraX FutureChain). */
public final class FutureChain extends K.h_2 {
    public static FutureChain from(E2.a_2 future) {
        FutureChain chain = new FutureChain();
        future.a(() -> {
            try {
                chain.complete(future.get());
            } catch (Exception e) {
                // The exception from get is passed on as thrown, so an ExecutionException stays
                // wrapped.
                chain.completeExceptionally(e);
            }
        }, Runnable::run);
        return chain;
    }
}
