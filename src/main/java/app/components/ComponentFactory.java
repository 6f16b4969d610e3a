/*
 * Factory contract that builds one component, drawing its dependencies from the given
 * ComponentContainer.
 */
package app.components;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
