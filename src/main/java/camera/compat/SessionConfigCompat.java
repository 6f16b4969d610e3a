/*
 * Picks the session configuration implementation by API level and converts holders into platform
 * output configurations. Below API 28 it uses LegacySessionConfig; from 28 it uses
 * Api28SessionConfig, which calls toPlatformConfigs. Equality and hashing pass through to the
 * chosen implementation.
 */
package camera.compat;

import ui.SessionListener;

import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class SessionConfigCompat {
    public final SessionConfigImpl impl;

    public static ArrayList toPlatformConfigs(List list) {
        var result = new ArrayList<OutputConfiguration>(list.size());
        // Each element must be an OutputConfigHolder, or the cast throws ClassCastException. A
        // null element throws NullPointerException. Order is kept, so output i of the result comes
        // from holder i.
        for (Object o : list) {
            var outputConfig = ((OutputConfigHolder) o)
                    .output
                    .getConfig();
            result.add((OutputConfiguration) outputConfig);
        }
        return result;
    }

    public SessionConfigCompat(ArrayList outputConfigs,
                               Executor executor,
                               SessionListener listener) {
        impl = Build.VERSION.SDK_INT < 28
                ? new LegacySessionConfig(outputConfigs, executor, listener)
                : new Api28SessionConfig(outputConfigs, executor, listener);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof SessionConfigCompat)) {
            return false;
        } else {
            return impl.equals(((SessionConfigCompat) o).impl);
        }
    }

    @Override
    public final int hashCode() {
        return impl.hashCode();
    }
}
