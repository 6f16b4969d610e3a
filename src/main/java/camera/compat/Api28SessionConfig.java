/*
 * Builds a platform SessionConfiguration for API 28 and later from a list of OutputConfigHolder,
 * and then wraps the platform's own output configurations back into holders. The session type,
 * executor, callback and session parameters are all read from or written to that one
 * SessionConfiguration. Equality and hashing also go through it alone, so the derived holder list
 * never affects them.
 */
package camera.compat;

import ui.SessionListener;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class Api28SessionConfig implements SessionConfigImpl {

    public final SessionConfiguration sessionConfig;
    public final List outputConfigs;

    public Api28SessionConfig(ArrayList outputConfigs,
                              Executor executor,
                              SessionListener listener) {
        // Session type 0 is the regular session type. The listener is passed as the capture state
        // callback, and toPlatformConfigs turns each holder into an OutputConfiguration, in order.
        sessionConfig = new SessionConfiguration(0,
                SessionConfigCompat.toPlatformConfigs(outputConfigs),
                executor, listener
        );
        List<OutputConfiguration> configs = sessionConfig.getOutputConfigurations();

        var result = new ArrayList<OutputConfigHolder>(configs.size());
        // A null entry stays a null holder, so the list keeps the same size and positions as the
        // platform list.
        for (OutputConfiguration oc : configs) {
            var holder = oc == null ? null : new OutputConfigHolder(
                    Build.VERSION.SDK_INT >= 28
                            ? new Api28OutputConfig(oc)
                            : new PlatformOutputConfig(new LegacyOutputConfig(oc))
            );
            result.add(holder);
        }
        // Callers get a read-only view, so it cannot be changed through getOutputConfigurations.
        this.outputConfigs = Collections.unmodifiableList(result);
    }

    @Override
    public final Object getSessionConfiguration() {
        return sessionConfig;
    }

    @Override
    public final ConfigKey getInputConfiguration() {
        InputConfiguration ic = sessionConfig.getInputConfiguration();
        // Returns null when the session has no input configuration. From API 31 the identity is
        // built with Api31ConfigIdentity and otherwise with ConfigIdentity, so equality of the
        // returned keys follows whichever identity was picked.
        return ic == null ? null : Build.VERSION.SDK_INT >= 31
                ? new ConfigKey(new Api31ConfigIdentity(ic))
                : new ConfigKey(new ConfigIdentity(ic));
    }

    @Override
    public final int getSessionType() {
        return sessionConfig.getSessionType();
    }

    @Override
    public final Executor getExecutor() {
        return sessionConfig.getExecutor();
    }

    @Override
    public final void setSessionParameters(CaptureRequest parameters) {
        sessionConfig.setSessionParameters(parameters);
    }

    @Override
    public final boolean equals(Object o) {
        // Only sessionConfig is compared, and hashCode below uses the same field, so the two stay
        // consistent.
        if (!(o instanceof Api28SessionConfig)) {
            return false;
        } else {
            return Objects.equals(
                    sessionConfig,
                    ((Api28SessionConfig) o).sessionConfig
            );
        }
    }

    @Override
    public final CameraCaptureSession.StateCallback getStateCallback() {
        return sessionConfig.getStateCallback();
    }

    @Override
    public final List getOutputConfigurations() {
        return outputConfigs;
    }

    @Override
    public final int hashCode() {
        return sessionConfig.hashCode();
    }
}
