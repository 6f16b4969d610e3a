/*
 * Forwards onSuccess to A.a and onFailure to completeExceptionally on A.c; B is never read here.
 */
package async;

/** Callback passing a future's outcome on to a completer (library internal). */
public final class CompleterCallback implements ResultCallback {
    public K.i_2 A;
    public Object B;

    @Override
    public void onFailure(Throwable error) {
        A.c.completeExceptionally(error);
    }

    @Override
    public void onSuccess(Object value) {
        A.a(value);
    }
}
