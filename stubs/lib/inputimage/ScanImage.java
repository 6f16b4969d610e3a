// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package inputimage;

import android.graphics.Bitmap;
import android.media.Image;

public final class ScanImage {
    public final Object source;
    public final int width;
    public final int height;
    public final int rotation;

    public ScanImage(Bitmap bitmap) {
        this(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0);
    }

    public ScanImage(Image image, int width, int height, int rotation) {
        this((Object) image, width, height, rotation);
    }

    private ScanImage(Object source, int width, int height, int rotation) {
        this.source = source;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public static void checkRotation(int rotation) {
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
    }
}
