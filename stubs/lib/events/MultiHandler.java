// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package events;

public final class MultiHandler implements async.ResultCallback {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiHandler(Object holder) {
        this(0, holder, null);
    }

    public MultiHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** Kind 26 (camera provider init): the completer in first gets the failure. */
    @Override
    public void onFailure(Throwable error) {
        ((completion.Completer) first).setException(error);
    }

    /** Kind 26: initialisation done, the completer in first is set. */
    @Override
    public void onSuccess(Object value) {
        ((completion.Completer) first).set(null);
    }
}
