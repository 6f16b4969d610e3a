/*
 * Runnable whose mode selects one of two steps driven by a CameraPeriodicTask. Mode 0 picks a
 * status colour from the activity's liveSharpness, posts a ColorStatusTask to the UI thread, then
 * posts a mode-1 copy of itself. Any other mode writes liveSharpness into accuracyText. Both UI
 * changes go through runOnUiThread, so mode 0 can run off the UI thread.
 */
package app.ui2;

import android.widget.TextView;

import com.melsatro.app.CameraActivity;

import java.util.Locale;

public final class CameraStatusUpdater implements Runnable {
    public final int mode;
    public final CameraPeriodicTask owner;
    
    public CameraStatusUpdater(CameraPeriodicTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    
    public final void run() {
        switch (mode) {
            default:
                Object[] args = new Object[1];
                CameraActivity activity = owner.activity;
                TextView accuracyText = activity.accuracyText;
                Locale locale = Locale.getDefault();
                args[0] = activity.liveSharpness;
                // %03d pads to at least three digits: 7 shows as 007, 42 as 042, and 150 stays
                // 150.
                accuracyText.setText(String.format(locale, "%03d", args));
                return;
            case 0: break;
        }
        CameraPeriodicTask task = owner;
        CameraActivity activity = task.activity;
        int sharpness = activity.liveSharpness;
        // Below 50 gives red, 50 to 99 orange, and 100 or more white; for example 75 gives
        // #FFA500.
        if (sharpness < 50) {
            activity.runOnUiThread(new ColorStatusTask(activity, "#FF0000", 9));
        }
        else if (sharpness < 100) {
            activity.runOnUiThread(new ColorStatusTask(activity, "#FFA500", 9));
        }
        else {
            activity.runOnUiThread(new ColorStatusTask(activity, "#FFFFFF", 9));
        }
        // Queued after the colour task, so the digits update after the colour on the UI thread.
        task.activity.runOnUiThread(new CameraStatusUpdater(task, 1));
    }
}
