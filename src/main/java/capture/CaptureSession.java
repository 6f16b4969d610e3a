package capture;

/** A camera capture session of the camera library (CaptureSession). */
public class CaptureSession {
}
