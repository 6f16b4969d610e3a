/*
 * Common view of a capture session configuration, so callers can read outputs, executor, callback
 * and session type the same way on every API level.
 */
package camera.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import java.util.List;
import java.util.concurrent.Executor;

public interface SessionConfigImpl {
    Object getSessionConfiguration();

    ConfigKey getInputConfiguration();

    int getSessionType();

    Executor getExecutor();

    void setSessionParameters(CaptureRequest captureRequest);

    CameraCaptureSession.StateCallback getStateCallback();

    List getOutputConfigurations();
}
