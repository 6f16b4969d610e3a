/*
 * Applies one colour string to one status TextView, or in mode 8 puts value into timeText as text.
 * Views are picked by index into a fixed array, so modes 0 and 9 both colour accuracyText, and
 * index 8 is null.
 */
package app.ui2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melsatro.app.CameraActivity;

/** Modes 0-7 colour one status text, 8 shows the hours left in timeText, 9 colours the sharpness readout. */
public final class ColorStatusTask implements Runnable {
    public final CameraActivity activity;
    public final String value;
    public final int mode;

    public ColorStatusTask(CameraActivity activity, String value, int mode) {
        this.activity = activity;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 8) {
            activity.timeText.setText(value);
            activity.timeText.setVisibility(View.VISIBLE);
            return;
        }
        TextView[] views = {activity.accuracyText, activity.titleText, activity.subtitleText, activity.fileNameText, activity.gpsText, activity.countText,
                activity.speedText, activity.altitudeText, null, activity.accuracyText};
        // A mode of 10 or more finds no view and does nothing; a negative mode throws
        // ArrayIndexOutOfBoundsException on the array read.
        TextView view = mode < views.length ? views[mode] : null;
        // value must be a colour Color.parseColor accepts, such as "#FF0000" or "red"; any other
        // string throws IllegalArgumentException.
        if (view != null) view.setTextColor(Color.parseColor(value));
    }
}
