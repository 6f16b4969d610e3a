/*
 * Keeps one frame's planes as private copies with their strides, plus the decoded Mat, file name,
 * metadata row, sharpness scores and frame time.
 */
package app.capture;

import java.nio.ByteBuffer;

import org.opencv.core.Mat;

/** One camera frame held in the capture pipeline: copied YUV planes, the decoded image and its metadata row. */
public class CapturedFrame {
    public ByteBuffer yPlane, uPlane, vPlane;
    public int yPixelStride, yRowStride, uPixelStride, uRowStride, vPixelStride, vRowStride;
    public Mat imageData;
    public String fileName;
    public String metadataRow;
    public float sharpness;
    public float candidateSharpness;
    public double frameTime;

    public CapturedFrame(Mat imageData) {
        this.imageData = imageData;
    }

    /** Copies a plane into a direct buffer (reusing old when it fits), so it outlives Image.close(). */
    public static ByteBuffer copyOf(ByteBuffer src, ByteBuffer old) {
        // duplicate plus rewind copy from index 0 up to the source limit without moving the
        // caller's position; a 1000-byte plane already read to 400 still copies 1000 bytes.
        ByteBuffer in = src.duplicate();
        in.rewind();
        // old is reused only when its capacity equals the size exactly; any other size allocates a
        // new direct buffer.
        ByteBuffer out = old != null && old.capacity() == in.remaining() ? old : ByteBuffer.allocateDirect(in.remaining());
        out.clear();
        out.put(in);
        // flip leaves the copy at position 0 with its limit at the byte count, ready to read.
        out.flip();
        return out;
    }
}
