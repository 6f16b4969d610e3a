/*
 * Implemented by CompleterCallback, which forwards each outcome to its completer.
 */
package async;

/** Outcome of a future (library FutureCallback). */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Throwable throwable);
}
