/*
 * A CapturedFrame subtype whose copy builds a new instance from the same imageData and duplicates
 * the metadata fields. Because of that, reassigning a field on the original slot afterwards does
 * not change the copy.
 */
package app.model;

import app.capture.CapturedFrame;

import org.opencv.core.Mat;

/** The capture screen's name for CapturedFrame (one slot of its three-frame buffer). */
public final class FrameBuffer extends CapturedFrame {
    public FrameBuffer(Mat imageData) {
        super(imageData);
    }

    /** A snapshot for the encoder, so the slot can take the next frame while this one is written. */
    public FrameBuffer copy() {
        // Fields are copied one by one, so any field that CapturedFrame gains must be added here
        // as well, or the copy will keep that field's default value.
        FrameBuffer frame = new FrameBuffer(imageData);
        frame.fileName = fileName;
        frame.metadataRow = metadataRow;
        frame.sharpness = sharpness;
        frame.candidateSharpness = candidateSharpness;
        frame.frameTime = frameTime;
        return frame;
    }
}
