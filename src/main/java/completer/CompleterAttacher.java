/*
 * Implementers take a completer and return a name for what it completes.
 */
package completer;

/** Hands a completer to the future it completes and names that future (library Resolver). */
public interface CompleterAttacher {
    String attachCompleter(K.i_2 completer);
}
