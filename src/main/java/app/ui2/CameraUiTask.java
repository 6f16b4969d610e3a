/*
 * Each instance holds one mode and only touches fields of its CameraActivity, so callers post a
 * new instance for each update. Nearly every mode checks its view for null first, so a step queued
 * before the views exist or after they are cleared does nothing. Mode 4 reads the static
 * CameraActivity.captureCount rather than instance state.
 */
package app.ui2;

import android.view.View;

import com.melsatro.app.CameraActivity;

import java.util.Locale;

/**
 * UI steps of the capture screen, run on the UI thread: 0 live sharpness, 1 closes the
 * session-complete dialog, 2 starts dimming, 3 tar closed, 4 frame written, 5/6 start and end of
 * finishSession, 7/8 session start, 9 re-enables the controls.
 */
public final class CameraUiTask implements Runnable {
    public final CameraActivity activity;
    public final int mode;

    public CameraUiTask(CameraActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // %03d pads to at least three digits: sharpness 7 shows as 007, while 1234 shows
                // all four digits.
                if (activity.accuracyText != null) activity.accuracyText.setText(String.format(Locale.getDefault(), "%03d", activity.liveSharpness));
                return;
            case 1:
                if (activity.storageDialog != null && activity.storageDialog.isShowing()) activity.storageDialog.dismiss();
                return;
            case 2:
                // brightnessBusy is set before the first step, so a second dimming request
                // arriving while one runs is ignored. Dimming always restarts from full brightness
                // 1.0 and steps by -0.01.
                if (activity.brightnessActive && !activity.brightnessBusy) {
                    activity.brightnessBusy = true;
                    activity.screenBrightness = 1.0F;
                    activity.adjustBrightnessStep(0, -0.01F);
                }
                return;
            case 3:
                if (activity.timeText != null) activity.timeText.setVisibility(View.VISIBLE);
                return;
            case 4:
                // The encoder counts each capture as it is written; this shows the last one.
                if (activity.fileNameText != null) activity.fileNameText.setText(String.valueOf(CameraActivity.captureCount - 1));
                return;
            case 5:
                if (activity.countText != null) activity.countText.setText(activity.durationText.toString());
                return;
            case 6:
                if (activity.captureButton != null) activity.captureButton.setVisibility(View.VISIBLE);
                if (activity.timeText != null) activity.timeText.setVisibility(View.INVISIBLE);
                return;
            case 7:
                if (activity.fileNameText != null) activity.fileNameText.setText("0");
                if (activity.countText != null) activity.countText.setText("00:00:00");
                return;
            case 8:
                // The free-space figure is shown as returned, followed by " GB".
                if (activity.speedText != null) activity.speedText.setText(app.config.StorageUtils.freeSpaceGb(activity) + " GB");
                return;
            default:
                // Every mode outside 0 to 8 reaches this branch, not just 9, so an unexpected mode
                // also re-enables the controls.
                activity.controlsEnabled = true;
        }
    }
}
