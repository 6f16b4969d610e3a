/*
 * Lets an InputConfiguration act as a key, because equals, hashCode and toString all defer to the
 * wrapped configuration.
 */
package camera.compat;

import android.hardware.camera2.params.InputConfiguration;

/** Input configuration wrapper; equality, hash and text come from it (library internal). */
public class ConfigIdentity {
    public final InputConfiguration config;

    public ConfigIdentity(InputConfiguration config) {
        this.config = config;
    }

    @Override
    public boolean equals(Object o) {
        // Any ConfigIdentity subclass matches, so an Api31ConfigIdentity and a plain one over
        // equal configurations are equal. A null config throws here.
        return o instanceof ConfigIdentity && config.equals(((ConfigIdentity) o).config);
    }

    @Override
    public int hashCode() {
        return config.hashCode();
    }

    @Override
    public String toString() {
        return config.toString();
    }
}
