/*
 * Keeps the latest lens values with the sensor geometry and converts focal length from millimetres
 * to pixels along each axis.
 */
package metadata;

import android.graphics.Rect;
import android.util.SizeF;

/** Lens data of the last capture result, with the sensor geometry needed to turn mm into pixels. */
public final class CaptureMetadata {
    public Float focalLength;
    public Float focusDistance;
    public Rect cropRegion;
    /** Physical sensor size in mm and pixel array size, set when the camera opens. */
    public SizeF sensorPhysicalSize;
    public int pixelArrayWidth;
    public int pixelArrayHeight;

    /** Focal length in pixels (fx, fy): focal mm x pixels / sensor mm; 0 while unknown. */
    public SizeF calculate() {
        // Checks both sensor sides before dividing, so no zero or negative divisor is reached.
        if (focalLength == null || sensorPhysicalSize == null || sensorPhysicalSize.getWidth() <= 0 || sensorPhysicalSize.getHeight() <= 0) {
            return new SizeF(0f, 0f);
        }
        // Example: a 4 mm focal length with 4000 px over 6.4 mm gives fx = 2500. Pixel counts that
        // were never set stay 0 and give 0.
        return new SizeF(focalLength * pixelArrayWidth / sensorPhysicalSize.getWidth(),
                focalLength * pixelArrayHeight / sensorPhysicalSize.getHeight());
    }
}
