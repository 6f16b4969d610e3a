/*
 * Gives the capture screen's storage dialog buttons a listener that passes the activity and mode
 * straight to SessionClickListener.
 */
package app.ui2;

import com.melsatro.app.CameraActivity;

/** The capture screen's name for SessionClickListener (the storage dialog's buttons). */
public final class CameraDialogClickListener extends SessionClickListener {
    public CameraDialogClickListener(CameraActivity activity, int mode) {
        super(activity, mode);
    }
}
