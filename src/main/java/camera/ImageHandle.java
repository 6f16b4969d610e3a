/*
 * Lets callers release an image they hold through a single close call.
 */
package camera;

/** An image that must be closed (library ImageProxy). */
public interface ImageHandle {
    void close();
}
