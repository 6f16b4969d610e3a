// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package androidx.camera.core;

import java.util.concurrent.Executor;

import pending.PendingFuture;

public class CameraX {
    public Executor executor;
    public PendingFuture initFuture;
}
