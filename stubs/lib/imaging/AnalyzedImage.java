// CameraX internal (CameraX is not served): the image handed to an analyzer. No feature of the app reaches it: the fewest declarations the callers need.
package imaging;

import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

public final class AnalyzedImage implements ImageProxy {
    public final ImageProxy image;
    public final ImageInfo info;

    public AnalyzedImage(ImageProxy image, ImageInfo info) {
        this.image = image;
        this.info = info;
    }

    @Override
    public Image getImage() {
        return image.getImage();
    }

    @Override
    public ImageInfo getImageInfo() {
        return info;
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public void close() {
        image.close();
    }
}
