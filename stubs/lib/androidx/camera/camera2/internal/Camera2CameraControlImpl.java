// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package androidx.camera.camera2.internal;

import java.util.concurrent.Executor;

public class Camera2CameraControlImpl {
    public Executor executor;
}
