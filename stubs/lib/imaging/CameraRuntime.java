// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
package imaging;

import java.util.concurrent.Executor;

import pending.PendingFuture;

public class CameraRuntime {
    public Executor executor;
    public PendingFuture initFuture;
}
