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
        CameraActivity a = activity;
        switch (mode) {
            case 0:
                if (a.accuracyText != null) a.accuracyText.setText(String.format(Locale.getDefault(), "%03d", a.liveSharpness));
                return;
            case 1:
                if (a.storageDialog != null && a.storageDialog.isShowing()) a.storageDialog.dismiss();
                return;
            case 2:
                if (a.brightnessActive && !a.brightnessBusy) {
                    a.brightnessBusy = true;
                    a.screenBrightness = 1.0F;
                    a.adjustBrightnessStep(0, -0.01F);
                }
                return;
            case 3:
                if (a.timeText != null) a.timeText.setVisibility(View.VISIBLE);
                return;
            case 4:
                // The encoder counts each capture as it is written; this shows the last one.
                if (a.fileNameText != null) a.fileNameText.setText(String.valueOf(CameraActivity.captureCount - 1));
                return;
            case 5:
                if (a.countText != null) a.countText.setText(a.durationText.toString());
                return;
            case 6:
                if (a.captureButton != null) a.captureButton.setVisibility(View.VISIBLE);
                if (a.timeText != null) a.timeText.setVisibility(View.INVISIBLE);
                return;
            case 7:
                if (a.fileNameText != null) a.fileNameText.setText("0");
                if (a.countText != null) a.countText.setText("00:00:00");
                return;
            case 8:
                if (a.speedText != null) a.speedText.setText(app.config.StorageUtils.freeSpaceGb(a) + " GB");
                return;
            default:
                a.controlsEnabled = true;
        }
    }
}
