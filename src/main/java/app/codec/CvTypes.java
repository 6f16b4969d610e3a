/*
 * Wraps OpenCV's type constants: a default 8-bit single-channel type, and makeType, which combines
 * a depth with a channel count.
 */
package app.codec;

import org.opencv.core.CvType;

/** OpenCV Mat types: DEFAULT is 8-bit single channel. */
public final class CvTypes {
    public static final int DEFAULT = CvType.CV_8UC1;

    public static int makeType(int depth, int channels) {
        return CvType.makeType(depth, channels);
    }
}
