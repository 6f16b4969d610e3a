package app.ui2;

import com.melsatro.app.ManageActivity;

/** The name the Manage screen's menu buttons use for ManageUiTask2. */
public final class ManageTask extends ManageUiTask2 {
    public ManageTask(ManageActivity activity, int kind) {
        super(activity, kind);
    }
}
