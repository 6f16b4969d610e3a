// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package capture;

import java.util.concurrent.Executor;

public class SessionControl {
    public Executor executor;
}
