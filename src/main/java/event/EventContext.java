package event;

/** Context an encoder writes an event's fields to (library internal). */
public interface EventContext {
}
