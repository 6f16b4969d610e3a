// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (not served): an image to scan.
package com.google.mlkit.vision.common;

import android.media.Image;

public final class InputImage {
    public final Image mediaImage;
    public final int rotationDegrees;

    private InputImage(Image mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
        if (image.getFormat() != 35) {
            throw new IllegalArgumentException("Only YUV_420_888 is supported now");
        }
        return new InputImage(image, rotationDegrees);
    }

    public int getWidth() {
        return mediaImage.getWidth();
    }

    public int getHeight() {
        return mediaImage.getHeight();
    }
}
