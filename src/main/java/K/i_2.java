/*
 * Owns one h_2 future; set and a complete it normally, and setException completes it
 * exceptionally.
 */
package K;

/** Completer of a settable future (library internal, obfuscated name). */
public final class i_2 implements completion.FutureCompleter {
    public final h_2 c = new h_2();

    /** Completes the future with value. */
    public boolean a(Object value) {
        // Returns false if the future was already completed, so only the first set or setException
        // takes effect.
        return c.complete(value);
    }

    @Override
    public boolean set(Object value) {
        return a(value);
    }

    @Override
    public boolean setException(Throwable t) {
        return c.completeExceptionally(t);
    }
}
