// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package androidx.camera.camera2.internal.compat.workaround;

import completion.FutureCompleter;

public class WaitForRepeatingRequestStart {
    public FutureCompleter completer;
}
