/*
 * Holds one mutable callback reference, null until a caller sets it.
 */
package capture;

/** Holds the camera2 capture callback that completion and failure are forwarded to. */
public class CaptureCallbackHolder {
    public Object callback;
}
