// Stand-in for CameraX's androidx.camera.core.ImageProxy (not served): one camera frame.
package androidx.camera.core;

import android.media.Image;

/**
 * CameraX's ImageProxy also has getFormat, getPlanes and getCropRect.
 */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    int getWidth();

    int getHeight();

    @Override
    void close();
}
