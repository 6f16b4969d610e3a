/*
 * Puts a number on the camera screen. Mode 0 shows gigabytes with a GB suffix in speedText, and
 * the other mode shows it as a three-digit number in hintText.
 */
package app.ui2;

import com.melsatro.app.CameraActivity;

import java.util.Locale;

public final class StorageLabelUpdater implements Runnable {
    public final Object target;
    public final double gigabytes;
    public final int mode;

    public StorageLabelUpdater(Object target,
                        double gigabytes,
                        int mode) {
        this.mode = mode;
        this.target = target;
        this.gigabytes = gigabytes;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CameraActivity activity = (CameraActivity)target;
                // Display remaining storage on the UI
                activity.speedText.setText(gigabytes + " GB");
                return;

            default:
                ((DelayedStatusUpdater)((DeferredAction)target).payload).activity.hintText.setText(String.format(Locale.getDefault(), "%03d", Integer.parseInt(((DelayedStatusUpdater)((DeferredAction)target).payload).activity.intFormat.format(gigabytes))));
        }
    }
}
