/*
 * Holds one PlatformOutputConfig whose concrete form depends on the running API level. Equality
 * and hashing pass through to that output.
 */
package camera.compat;

import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;
import android.view.Surface;

public final class OutputConfigHolder {
    public final PlatformOutputConfig output;

    /**
     * On API 28 and later the platform OutputConfiguration goes straight into Api28OutputConfig.
     * Below that it is wrapped in a LegacyOutputConfig inside the base class, which is also where
     * the physical camera id is stored.
     */
    public OutputConfigHolder(Surface surface) {
        if (Build.VERSION.SDK_INT >= 28) {
            output = new Api28OutputConfig(
                    new OutputConfiguration(surface));
        } else {
            output = new PlatformOutputConfig(
                    new LegacyOutputConfig(new OutputConfiguration(surface)));
        }
    }

    public OutputConfigHolder(PlatformOutputConfig output) {
        this.output = output;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof OutputConfigHolder)) {
            return false;
        } else {
            return output.equals(((OutputConfigHolder) o).output);
        }
    }

    @Override
    public final int hashCode() {
        return output.hashCode();
    }
}
