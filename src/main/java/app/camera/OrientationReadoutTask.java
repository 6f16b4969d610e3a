/*
 * Converts the tracker's angles from radians to degrees and stores them on the capture screen;
 * when the tracker's activity is another screen, nothing is written.
 */
package app.camera;

import app.ui2.OrientationPoller;
import app.ui2.SensorTracker;

import com.melsatro.app.CameraActivity;

/** Mode 10: hands the poller's azimuth, pitch and roll (degrees) to the capture screen's readouts. */
public final class OrientationReadoutTask implements Runnable {
    public final int mode;
    public final Object target;

    public OrientationReadoutTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        SensorTracker tracker = ((OrientationPoller) target).tracker;
        if (tracker.activity instanceof CameraActivity) {
            CameraActivity activity = (CameraActivity) tracker.activity;
            // Adding 360 before the remainder maps azimuth into the range 0 to 360: -90° becomes
            // 270, and 45° stays 45.
            activity.headingDegrees = (Math.toDegrees(tracker.azimuth) + 360.0) % 360.0;
            // Pitch and roll keep their sign and are not wrapped.
            activity.pitchDegrees = Math.toDegrees(tracker.pitch);
            activity.rollDegrees = Math.toDegrees(tracker.roll);
        }
    }
}
