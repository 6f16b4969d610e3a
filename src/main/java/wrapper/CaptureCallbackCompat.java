/*
 * Static pass-through that calls onCaptureBufferLost on the given callback with the session,
 * request, surface and frame number unchanged; a null callback throws NullPointerException.
 */
package wrapper;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

/** Forwards onCaptureBufferLost to a capture callback. */
public final class CaptureCallbackCompat {
    public static void onCaptureBufferLost(CameraCaptureSession.CaptureCallback callback, CameraCaptureSession session,
            CaptureRequest request, Surface surface, long frameNumber) {
        callback.onCaptureBufferLost(session, request, surface, frameNumber);
    }
}
