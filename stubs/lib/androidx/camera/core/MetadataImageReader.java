// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package androidx.camera.core;

import java.util.Map;

public abstract class MetadataImageReader {
    public final Object lock = new Object();
    public boolean closed;
    public Map pendingImages;

    public abstract void matchImages();
}
