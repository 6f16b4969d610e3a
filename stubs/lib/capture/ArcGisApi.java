// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
// The capture session (SynchronizedCaptureSession); only its toString is used.
package capture;

public class ArcGisApi {
}
