// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
package imaging;

import java.util.Map;

public abstract class MetadataReader {
    public final Object lock = new Object();
    public boolean closed;
    public Map pendingImages;

    public abstract void matchImages();
}
