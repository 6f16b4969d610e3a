// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package androidx.camera.camera2.internal;

import java.util.Collection;

public class ZslControlImpl {
    public Collection imageRingBuffer;
}
