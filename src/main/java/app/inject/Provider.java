/*
 * A single method, get, that returns an untyped Object on each call.
 */
package app.inject;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public interface Provider {
    Object get();
}
