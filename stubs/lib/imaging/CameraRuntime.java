// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package imaging;

import java.util.concurrent.Executor;

import pending.PendingFuture;

public class CameraRuntime {
    public Executor executor;
    public PendingFuture initFuture;
}
