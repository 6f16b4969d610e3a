package callback;

import android.hardware.camera2.CameraCaptureSession;

/** Capture callback that does nothing; dispatcher lists skip it. */
public final class NoOpCaptureCallback extends CameraCaptureSession.CaptureCallback {
}
