/*
 * Adds no behaviour; activity and kind go straight to ManageBatchTask's constructor.
 */
package app.ui2;

import com.melsatro.app.ManageActivity;

/** The name the Manage screen's menu buttons use for ManageBatchTask. */
public final class ManageTask extends ManageBatchTask {
    public ManageTask(ManageActivity activity, int kind) {
        super(activity, kind);
    }
}
