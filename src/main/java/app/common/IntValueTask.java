/*
 * Runnable that writes an integer into the capture activity's subtitle as "N fps", so 28 gives "28
 * fps".
 */
package app.common;

import com.melsatro.app.CameraActivity;

/** Shows an int on the capture screen; mode 2: the session's average frame rate in the fps label. */
public final class IntValueTask implements Runnable {
    public final int value;
    public final int mode;
    public final CameraActivity activity;

    public IntValueTask(int value, int mode, CameraActivity activity) {
        this.value = value;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only mode 2 does anything, and a missing label is skipped; because it sets a View's
        // text, it must run on the UI thread.
        if (mode == 2 && activity.subtitleText != null) {
            activity.subtitleText.setText(value + " fps");
        }
    }
}
