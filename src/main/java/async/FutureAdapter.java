/*
 * Creates a completer, lets the resolver attach to it, and returns the completer's c field.
 */
package async;

import completer.CompleterAttacher;

/** Future from a resolver (library internal). */
public final class FutureAdapter {
    /** A new settable future whose completer is handed to the resolver. */
    public static E2.a_2 getFuture(CompleterAttacher resolver) {
        K.i_2 completer = new K.i_2();
        // Runs synchronously before getFuture returns; the string attachCompleter returns is
        // thrown away.
        resolver.attachCompleter(completer);
        return completer.c;
    }
}
