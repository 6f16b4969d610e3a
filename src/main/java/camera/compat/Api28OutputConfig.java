/*
 * Adapts a platform OutputConfiguration on API 28 and later. Here the handle is the
 * OutputConfiguration itself, not a LegacyOutputConfig as in the base class.
 */
package camera.compat;

import device.DeviceChecks;

import android.hardware.camera2.params.OutputConfiguration;

public final class Api28OutputConfig extends PlatformOutputConfig {
    @Override
    public final Object getConfig() {
        DeviceChecks.check(this.handle instanceof OutputConfiguration);
        return this.handle;
    }

    @Override
    public final String getPhysicalCameraId() {
        // Always returns null here, even after setPhysicalCameraId; that id is stored only in the
        // wrapped OutputConfiguration.
        return null;
    }

    @Override
    public final void setPhysicalCameraId(String physicalCameraId) {
        ((OutputConfiguration) getConfig()).setPhysicalCameraId(physicalCameraId);
    }

    public Api28OutputConfig(Object handle) {
        super(handle);
    }
}
