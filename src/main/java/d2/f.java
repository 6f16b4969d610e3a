/*
 * Unchecked wrapper that keeps the causing throwable as its cause.
 */
package d2;

/** Runtime execution failure of a task (library internal, obfuscated name). */
public class f extends RuntimeException {
    public f(Throwable cause) {
        super(cause);
    }
}
