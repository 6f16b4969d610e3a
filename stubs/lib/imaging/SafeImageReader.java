// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
package imaging;

import androidx.camera.core.impl.ImageReaderProxy;

public abstract class SafeImageReader implements ImageReaderProxy {
}
