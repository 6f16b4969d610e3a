// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package imaging;

import androidx.camera.core.impl.ImageReaderProxy;

public abstract class SafeImageReader implements ImageReaderProxy {
}
