/*
 * Same contract as event.EventHandler, declared again in this package.
 */
package events;

/** Encodes one value into an EventContext (library internal). */
public interface EventHandler {
    void handle(Object value, Object context);
}
