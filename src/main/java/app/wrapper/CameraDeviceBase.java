/*
 * Stores a platform CameraDevice and an untyped params object, both fixed at construction, and
 * implements u_2 without adding methods. CameraDeviceApi28 reuses this constructor as it is.
 */
package app.wrapper;

import android.hardware.camera2.CameraDevice;

import androidx.camera.core.impl.u_2;

/** Camera device wrapper before API 28 (library CameraDeviceCompatBaseImpl). */
public class CameraDeviceBase implements u_2 {
    public final CameraDevice device;
    public final Object params;

    public CameraDeviceBase(CameraDevice device, Object params) {
        this.device = device;
        this.params = params;
    }
}
