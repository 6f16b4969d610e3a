package androidx.camera.core.impl;

/** Stand-in for CameraX's CameraCaptureFailure (CameraX is not served). */
public class CameraCaptureFailure {
    public enum Reason { ERROR }

    public final Reason reason;

    public CameraCaptureFailure(Reason reason) {
        this.reason = reason;
    }
}
