package app.ui2;

import com.melsatro.app.CameraActivity;

/**
 * Runnable that shows a frame rate on the camera screen.
 */
public final class FpsLabelUpdater implements Runnable {
        public final CameraActivity activity;  // Reference to CameraActivity instance
        public final float fps;

        public FpsLabelUpdater(CameraActivity activity, float fps) {
            this.activity = activity;
            this.fps = fps;
        }

        @Override
        public final void run() {
            // Display calculated frame rate on the UI
            activity.subtitleText.setText((int)Math.ceil(fps) + " fps");
        }
    }
