package Y1;

import completer.CompleterAttacher;

/** Future from a resolver (library internal, obfuscated name). */
public final class e0_2 {
    /** A new settable future whose completer is handed to the resolver. */
    public static E2.a_2 a(CompleterAttacher resolver) {
        K.i_2 completer = new K.i_2();
        resolver.attachCompleter(completer);
        return completer.c;
    }
}
