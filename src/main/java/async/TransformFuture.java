/*
 * run reads input through Futures.getDone, applies function to it, and settles this future with
 * the outcome of the future that function returns.
 */
package async;

/** Future chained on another through an asynchronous function (library internal). */
public final class TransformFuture extends K.h_2 implements Runnable {
    public final AsyncTransform function;
    public final E2.a_2 input;

    public TransformFuture(AsyncTransform function, E2.a_2 input) {
        this.function = function;
        this.input = input;
    }

    /** Applies the function to the input's value and completes with the future it returns. */
    @Override
    public void run() {
        try {
            // A throwing function, a result that is not an E2.a_2 and a null result all land in
            // the outer catch and fail this future; for example, null makes output.a throw
            // NullPointerException.
            E2.a_2 output = (E2.a_2) function.apply(Futures.getDone(input));
            output.a(() -> {
                try {
                    complete(output.get());
                } catch (Exception e) {
                    // An exception from output.get is passed on as thrown, so an
                    // ExecutionException stays wrapped.
                    completeExceptionally(e);
                }
            }, Runnable::run);
        } catch (Exception e) {
            completeExceptionally(e);
        }
    }
}
