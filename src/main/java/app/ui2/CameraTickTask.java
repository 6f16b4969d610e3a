/*
 * Timer task whose every tick posts an ElapsedTimeUpdater, built with this task and code 0, onto
 * the activity's uiHandler.
 */
package app.ui2;

import com.melsatro.app.CameraActivity;

import java.util.TimerTask;

public final class CameraTickTask extends TimerTask {
    public final CameraActivity activity;

    public CameraTickTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.post(new ElapsedTimeUpdater(this, 0));
    }
}
