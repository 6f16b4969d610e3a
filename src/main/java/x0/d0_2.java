package x0;

import async.ResultCallback;

/** Callback passing a future's outcome on to a completer (library internal, obfuscated name). */
public final class d0_2 implements ResultCallback {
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
