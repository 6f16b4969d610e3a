/*
 * Gives empty bodies to the three abstract StateCallback methods so an instance can be created.
 * Device events passed to it are ignored.
 */
package capture;

import android.hardware.camera2.CameraDevice;

/** Device state callback that does nothing; dispatcher lists skip it. */
public final class SilentStateCallback extends CameraDevice.StateCallback {
    @Override
    public void onOpened(CameraDevice camera) {
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
    }

    @Override
    public void onError(CameraDevice camera, int error) {
    }
}
