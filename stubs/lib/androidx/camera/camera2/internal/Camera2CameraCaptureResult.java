package androidx.camera.camera2.internal;

import android.hardware.camera2.CaptureResult;

import androidx.camera.core.impl.TagBundle;

/** Stand-in for CameraX's Camera2CameraCaptureResult (CameraX is not served): a capture result with its tags. */
public final class Camera2CameraCaptureResult {
    /**
     * Public fields here, where CameraX exposes them only through getters.
     */
    public final TagBundle tagBundle;
    public final CaptureResult captureResult;

    public Camera2CameraCaptureResult(TagBundle tagBundle, CaptureResult captureResult) {
        this.tagBundle = tagBundle;
        this.captureResult = captureResult;
    }
}
