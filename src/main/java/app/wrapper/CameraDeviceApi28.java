/*
 * Adds nothing to CameraDeviceBase; device and params pass unchanged to its constructor.
 */
package app.wrapper;

import android.hardware.camera2.CameraDevice;

/** Camera device wrapper from API 28 (library CameraDeviceCompatApi28Impl). */
public final class CameraDeviceApi28 extends CameraDeviceBase {
    public CameraDeviceApi28(CameraDevice device, Object params) {
        super(device, params);
    }
}
