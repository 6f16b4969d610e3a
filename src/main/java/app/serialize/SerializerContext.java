/*
 * Abstract reporter; subclasses decide what reportError does with each message.
 */
package app.serialize;

/** Serialization context that reports problems (library internal). */
public abstract class SerializerContext {
    public abstract void reportError(String message);
}
