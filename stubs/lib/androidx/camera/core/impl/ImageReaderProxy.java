// Stand-in for CameraX's androidx.camera.core.impl.ImageReaderProxy (not served). No feature of the app reaches it: the fewest declarations the callers need.
package androidx.camera.core.impl;

import androidx.camera.core.ImageProxy;

public interface ImageReaderProxy {
    ImageProxy acquireLatestImage();

    ImageProxy acquireNextImage();

    int getMaxImages();

    interface OnImageAvailableListener {
        void onImageAvailable(ImageReaderProxy imageReader);
    }
}
