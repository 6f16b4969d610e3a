package androidx.camera.core.impl;

/** Stand-in for CameraX's CameraCaptureCallback (CameraX is not served): b = onCaptureCompleted, c = onCaptureFailed. */
public abstract class CameraCaptureCallback {
    public void b(Object cameraCaptureResult) {
    }

    public void c(CameraCaptureFailure failure) {
    }
}
