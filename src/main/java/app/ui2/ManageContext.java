/*
 * Wraps a ManageActivity as a HostCallback, so listeners and tasks can reach that activity through
 * ref.activity.
 */
package app.ui2;

import app.common.HostCallback;

import com.melsatro.app.ManageActivity;

public class ManageContext implements HostCallback {
    public final ManageActivity activity;

    public ManageContext(ManageActivity activity) {
        this.activity = activity;
    }
}
