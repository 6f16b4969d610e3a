/*
 * Unchecked, so it passes up without throws clauses; it carries only a message.
 */
package component;

/** Thrown when the component dependencies form a cycle (library internal). */
public final class DependencyCycleException extends RuntimeException {
    public DependencyCycleException(String message) {
        super(message);
    }
}
