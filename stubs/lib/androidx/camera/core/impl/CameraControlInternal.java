package androidx.camera.core.impl;

import android.util.Size;

/** Stand-in for CameraX's CameraControlInternal (CameraX is not served); CompatFactory implements it. */
public interface CameraControlInternal {
    void addZslConfig(Size resolution, SessionConfig.Builder sessionConfigBuilder);

    void setFlashMode(int flashMode);
}
