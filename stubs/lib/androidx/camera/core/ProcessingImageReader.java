// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package androidx.camera.core;

import completion.FutureCompleter;

public class ProcessingImageReader {
    public final Object lock = new Object();
    public FutureCompleter closeCompleter;
}
