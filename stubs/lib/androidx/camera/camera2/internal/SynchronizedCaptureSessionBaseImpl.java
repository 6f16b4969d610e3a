// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
// The capture session; only its toString is used.
package androidx.camera.camera2.internal;

/**
 * Empty here, where CameraX's class implements the capture session methods.
 */
public class SynchronizedCaptureSessionBaseImpl {
}
