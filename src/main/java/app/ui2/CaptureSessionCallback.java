/*
 * Stores the configured session on the controller, then starts a repeating request built from
 * controller.requestBuilder, with results going to a CameraCaptureDispatcher in mode 0 on the
 * controller's background handler. active becomes true only after setRepeatingRequest returns. Any
 * exception is routed to onConfigureFailed, which fills the controller's error fields and shows
 * them as a dialog with the reset-camera action.
 */
package app.ui2;

import android.hardware.camera2.CameraCaptureSession;

import app.config.AppPaths;
import app.device.AppUtils;

/** Mode 0: starts the repeating preview/frame request of a CameraController once its session is configured. */
public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    public final int mode;
    public final CameraController controller;

    public CaptureSessionCallback(int mode, CameraController controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // Stored before the request starts, so the controller holds the session even when starting
        // the request fails.
        controller.captureSession = session;
        try {
            session.setRepeatingRequest(controller.requestBuilder.build(), new CameraCaptureDispatcher(0, controller), controller.backgroundHandler);
            controller.active = true;
        } catch (Exception e) {
            onConfigureFailed(session);
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        controller.errorTitle = "Something Went Wrong";
        controller.errorMessage = "Trouble opening the selected lens. App will fall back to lens 0.\n\nPlease reopen app.";
        // Posted through runOnUiThread because the dialog has to be shown on the main thread.
        controller.activity.runOnUiThread(() -> AppUtils.showDialog(controller.activity, controller.errorTitle, controller.errorMessage, AppPaths.resetCameraAction));
    }
}
