/*
 * Lets callers release a surface they hold through a single close call.
 */
package camera;

/** A surface that must be closed (library SurfaceOutput). */
public interface SurfaceHandle {
    void close();
}
