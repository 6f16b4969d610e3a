package app.device;

/** Event message type that the encoder bindings register field tags for (library internal). */
public final class EventType {
}
