/*
 * Base wrapper for an output configuration whose handle, in this class, must be a
 * LegacyOutputConfig holding the platform object and a physical camera id. Subclasses override
 * getConfig and the id accessors to use a different handle. getSurface is final but calls the
 * overridable getConfig, so it works for either form.
 */
package camera.compat;

import device.DeviceChecks;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import java.util.Objects;

public class PlatformOutputConfig {
    public final Object handle;

    public Object getConfig() {
        // Fails the device check when the handle is not a LegacyOutputConfig, which is why
        // Api28OutputConfig overrides this method.
        DeviceChecks.check(handle instanceof LegacyOutputConfig);
        return ((LegacyOutputConfig) handle).config;
    }

    public PlatformOutputConfig(Object handle) {
        this.handle = handle;
    }

    public String getPhysicalCameraId() {
        return ((LegacyOutputConfig) handle).physicalCameraId;
    }

    public final Surface getSurface() {
        return ((OutputConfiguration) getConfig()).getSurface();
    }

    public void setPhysicalCameraId(String physicalCameraId) {
        ((LegacyOutputConfig) handle).physicalCameraId = physicalCameraId;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof PlatformOutputConfig)) {
            return false;
        } else {
            return Objects.equals(handle, ((PlatformOutputConfig) o).handle);
        }
    }

    @Override
    public final int hashCode() {
        // A null handle makes this throw NullPointerException, while equals accepts two null
        // handles as equal.
        return handle.hashCode();
    }
}
