package ui;

import android.hardware.camera2.CameraCaptureSession;

/** Capture-session state callback handed to the session configurations (library internal). */
public abstract class SessionListener extends CameraCaptureSession.StateCallback {
}
