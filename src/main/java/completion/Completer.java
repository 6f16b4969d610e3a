/*
 * Callers finish pending work either with a value through set or with a failure through
 * setException.
 */
package completion;

/** Completes a pending future with a value or a failure. */
public interface Completer {
    boolean set(Object value);

    boolean setException(Throwable t);
}
