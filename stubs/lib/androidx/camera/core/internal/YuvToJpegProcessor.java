// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package androidx.camera.core.internal;

import completion.FutureCompleter;

public class YuvToJpegProcessor {
    public final Object lock = new Object();
    public FutureCompleter closeCompleter;
}
