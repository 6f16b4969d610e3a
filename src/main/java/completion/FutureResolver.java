/*
 * Implementers write only attach; the inherited attachCompleter forwards its completer to attach
 * and returns the same name.
 */
package completion;

import completer.CompleterAttacher;

/** Attaches a completer to the work that completes it and names that work (CameraX Resolver). */
public interface FutureResolver extends CompleterAttacher {
    String attach(FutureCompleter completer);

    @Override
    default String attachCompleter(K.i_2 completer) {
        return attach(completer);
    }
}
