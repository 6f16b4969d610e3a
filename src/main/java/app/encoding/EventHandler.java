/*
 * A single-method callback; both the value and the context arrive untyped.
 */
package app.encoding;

/** Encodes one value into an EventContext (library internal). */
public interface EventHandler {
    void accept(Object value, Object context);
}
