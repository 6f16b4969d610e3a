/*
 * Pairs an output configuration, fixed at construction, with a physical camera id that stays null
 * until a caller assigns it.
 */
package camera.compat;

import android.hardware.camera2.params.OutputConfiguration;

/** Output configuration with the physical camera id kept beside it (library internal). */
public final class LegacyOutputConfig {
    public final OutputConfiguration config;
    public String physicalCameraId;

    public LegacyOutputConfig(OutputConfiguration config) {
        this.config = config;
    }
}
