package androidx.camera.core.impl;

/** Stand-in for CameraX's CameraCaptureCallback (CameraX is not served). */
public abstract class CameraCaptureCallback {
    public void onCaptureCompleted(Object cameraCaptureResult) {
    }

    public void onCaptureFailed(CameraCaptureFailure failure) {
    }
}
