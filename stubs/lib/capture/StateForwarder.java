// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package capture;

public interface StateForwarder {
    void accept(Object value);
}
