/*
 * Sets the message of one of ManageActivity's dialogs from the text and kind fixed at
 * construction. Each branch checks its dialog for null first, so a notice that arrives after that
 * dialog field is cleared is dropped instead of throwing.
 */
package app.ui2;

import com.melsatro.app.ManageActivity;

/**
 * Main-thread text update of ManageActivity's progress dialogs. Kind 0 shows a progress message of
 * the running batch, kind 1 names the session being deleted, kind 2 the session being reverted.
 */
public final class ManageNoticeTask implements Runnable {
    public final ManageActivity activity;
    public final String text;
    public final int kind;

    public ManageNoticeTask(ManageActivity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                if (activity.resumeDialog != null) {
                    // The counts are read when the task runs, not when it is built. With prefix P,
                    // pendingCount 3, completedCount 10 and text t, the message is "P3 of 10."
                    // then a blank line, then t.
                    activity.resumeDialog.setMessage(activity.sessionTitlePrefix + activity.pendingCount + " of "
                            + activity.completedCount + ".\n\n" + text);
                }
                return;
            case 1:
                if (activity.warningDialog != null) {
                    activity.warningDialog.setMessage("Deleting session " + text);
                }
                return;
            // Any kind other than 0 or 1 lands here, so an unknown kind shows the resetting
            // wording.
            default:
                if (activity.warningDialog != null) {
                    activity.warningDialog.setMessage("Resetting session " + text);
                }
        }
    }
}
