// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package imaging;

import androidx.camera.core.impl.ImageReaderProxy;

public abstract class SubmitClickListener {
    public final Object lock = new Object();

    public abstract void handleImage(ImageReaderProxy imageReader);
}
