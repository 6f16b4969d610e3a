package x0;

import async.c;

/** Callback passing a future's outcome on to a completer (library internal, obfuscated name). */
public final class d0_2 implements c {
    public K.i_2 A;
    public Object B;

    @Override
    public void u(Throwable error) {
        A.c.completeExceptionally(error);
    }

    @Override
    public void i(Object value) {
        A.a(value);
    }
}
