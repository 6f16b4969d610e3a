package app.ui2;

import com.melsatro.app.CameraActivity;

/** The capture screen's name for CameraPeriodicTask. */
public final class ActivityTask extends CameraPeriodicTask {
    public ActivityTask(CameraActivity activity, int mode) {
        super(activity, mode);
    }
}
