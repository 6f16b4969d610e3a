/*
 * Lookup contract: get returns the instance registered for a class, and getProvider returns a
 * Provider for it.
 */
package app.components;

import app.inject.Provider;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public interface ComponentContainer {
    Object get(Class type);

    Provider getProvider(Class type);
}
