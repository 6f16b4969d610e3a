/*
 * Holds the session settings for devices below API 28, where no platform SessionConfiguration
 * object is built. It keeps a fixed session type of 0, a private copy of the holder list, the
 * executor and the state callback. There is no platform object and no input configuration, so both
 * getters return null, and setting session parameters is ignored.
 */
package camera.compat;

import ui.SessionListener;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class LegacySessionConfig implements SessionConfigImpl {
    public final CameraCaptureSession.StateCallback stateCallback;
    public final List outputConfigs;
    public final Executor executor;
    public final int sessionType;

    public LegacySessionConfig(ArrayList configHolders,
                               Executor executor,
                               SessionListener stateCallback) {
        sessionType = 0;
        // The list is copied before it is wrapped, so later changes to the caller's list do not
        // show up here.
        outputConfigs = Collections.unmodifiableList(new ArrayList(configHolders));
        this.stateCallback = stateCallback;
        this.executor = executor;
    }

    @Override
    public final Object getSessionConfiguration() {
        return null;
    }

    @Override
    public final ConfigKey getInputConfiguration() {
        return null;
    }

    @Override
    public final int getSessionType() {
        return sessionType;
    }

    @Override
    public final Executor getExecutor() {
        return executor;
    }

    @Override
    public final void setSessionParameters(CaptureRequest parameters) {
    }

    /**
     * Compares the session type and then each holder in order. The executor and state callback are
     * not part of equality.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof LegacySessionConfig)) {
            return false;
        }

        var other = (LegacySessionConfig) o;
        if (this.sessionType != other.sessionType) {
            return false;
        } else if (outputConfigs.size() != other.outputConfigs.size()) {
            return false;
        } else {
            for (int i = 0; i < outputConfigs.size(); ++i) {
                if (!outputConfigs.get(i).equals(other.outputConfigs.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final CameraCaptureSession.StateCallback getStateCallback() {
        return stateCallback;
    }

    @Override
    public final List getOutputConfigurations() {
        return outputConfigs;
    }

    @Override
    public final int hashCode() {
        // Equals to (outputConfigs.hashCode() ^ 31) * 31 * 31, then XOR sessionType, because (x <<
        // 5) - x is x * 31. For an empty list, whose hash is 1, this gives 1 ^ 31 = 30, then 930,
        // then 28830, then ^ 0 = 28830. The result depends on the same ordered elements and type
        // that equals checks.
        int result = outputConfigs.hashCode() ^ 0x1f;
        result = (result << 5) - result;
        result = (result << 5) - result ^ sessionType;
        return result;
    }
}
