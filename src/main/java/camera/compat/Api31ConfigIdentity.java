/*
 * Adds nothing to ConfigIdentity, so it compares equal to any ConfigIdentity that wraps an equal
 * configuration.
 */
package camera.compat;

import android.hardware.camera2.params.InputConfiguration;

/** ConfigIdentity used on API 31 and later (library internal). */
public final class Api31ConfigIdentity extends ConfigIdentity {
    public Api31ConfigIdentity(InputConfiguration config) {
        super(config);
    }
}
