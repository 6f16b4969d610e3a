/*
 * Holds a static frame total that is volatile, so uploader threads see the latest count written.
 */
package app.device;

/** Frames of the session being sent, for the uploaders' "Posted X of N" progress. */
public final class CaptureProgress {
    public static volatile int totalFrames;

    private CaptureProgress() {
    }
}
