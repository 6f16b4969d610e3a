// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
package capture;

import java.util.concurrent.Executor;

public class SessionControl {
    public Executor executor;
}
