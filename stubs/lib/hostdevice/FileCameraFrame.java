package hostdevice;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Device stand-in for the camera sensor, which the host (Robolectric) lacks: one YUV_420_888 frame
 * made from an image file (scaled to the stream size), as an ImageReader would hand it out. The
 * planes are tightly packed I420 (pixel stride 1).
 */
public final class FileCameraFrame extends Image {
    private final int width, height;
    private final long timestamp;
    private final Plane[] planes;
    public boolean closed;

    public FileCameraFrame(String imagePath, int width, int height, long timestampNanos) {
        this.width = width;
        this.height = height;
        this.timestamp = timestampNanos;
        Mat bgr = Imgcodecs.imread(imagePath);
        if (bgr.empty()) throw new IllegalArgumentException("not an image: " + imagePath);
        Imgproc.resize(bgr, bgr, new Size(width, height));
        Mat i420 = new Mat();
        Imgproc.cvtColor(bgr, i420, Imgproc.COLOR_BGR2YUV_I420);
        byte[] all = new byte[(int) i420.total()];
        i420.get(0, 0, all);
        int ySize = width * height, cSize = ySize / 4;
        planes = new Plane[]{plane(all, 0, ySize, width), plane(all, ySize, cSize, width / 2), plane(all, ySize + cSize, cSize, width / 2)};
    }

    /** A grey frame from a ready Y plane (the chroma planes are neutral). */
    public FileCameraFrame(byte[] y, int width, int height, long timestampNanos) {
        this.width = width;
        this.height = height;
        this.timestamp = timestampNanos;
        int ySize = width * height, cSize = ((width + 1) / 2) * ((height + 1) / 2);
        byte[] all = new byte[ySize + 2 * cSize];
        System.arraycopy(y, 0, all, 0, ySize);
        java.util.Arrays.fill(all, ySize, all.length, (byte) 128);
        planes = new Plane[]{plane(all, 0, ySize, width), plane(all, ySize, cSize, (width + 1) / 2), plane(all, ySize + cSize, cSize, (width + 1) / 2)};
    }

    private static Plane plane(byte[] all, int offset, int length, int rowStride) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(length);
        buffer.put(all, offset, length).flip();
        return new Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        return planes;
    }

    /**
     * Only sets the flag, so the planes stay readable afterwards, whereas a closed Android Image
     * throws IllegalStateException from getPlanes and similar calls.
     */
    @Override
    public void close() {
        closed = true;
    }
}
