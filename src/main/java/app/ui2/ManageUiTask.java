/*
 * Shows one status message for the manage screen, with kind choosing the wording, duration and
 * toast helper. Kinds 0 to 4 use AppUtils.showToast with the activity as context, and kinds 5 and
 * 10 hand the text to ManageNoticeTask through runOnUiThread. Every other kind calls the
 * activity's own showToast. The message string is inserted verbatim into the chosen text.
 */
package app.ui2;

import app.device.AppUtils;
import app.util.Checks;

import com.melsatro.app.ManageActivity;

public final class ManageUiTask implements Runnable {
    public final int kind;
    public final ManageActivity activity;
    public final String message;

    /**
     * The two constructors differ only in argument order and fill the same fields.
     */
    public ManageUiTask(String message, ManageActivity manageActivity, int kind) {
        this.kind = kind;
        this.message = message;
        this.activity = manageActivity;
    }

    public ManageUiTask(ManageActivity manageActivity, String message, int kind) {
        this.kind = kind;
        this.activity = manageActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        String str = this.message;
        ManageActivity manageActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Kinds 0 to 4 pass each value with its name to Checks.checkNotNullParameter
                // before building the text.
                Checks.checkNotNullParameter("$out_dir", str);
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Output directory '" + str + "' does not exist or is not a directory", 4000, false, manageActivity);
                return;
            case 1:
                Checks.checkNotNullParameter("$outputFile", str);
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Output file; " + str + " already exists", 4000, false, manageActivity);
                return;
            case 2:
                Checks.checkNotNullParameter("$fileName", str);
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast(str.concat(" doesn't exist."), 4000, false, manageActivity);
                return;
            case 3:
                Checks.checkNotNullParameter("$fileType", str);
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Something went wrong when processing " + str + ". Can't process session.", 4000, false, manageActivity);
                return;
            case 4:
                Checks.checkNotNullParameter("$fileType", str);
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast(str.concat(" empty. Can't process session."), 4000, false, manageActivity);
                return;
            case 5:
                // getClass() on a null activity throws NullPointerException here, before any UI
                // call, which is how the later kinds guard the activity.
                manageActivity.getClass();
                // Kind 5 is posted by ManageBatchTask before each session folder is deleted.
                // runOnUiThread runs the notice at once when already on the main thread.
                manageActivity.runOnUiThread(new ManageNoticeTask(manageActivity, str, 1));
                return;
            case 6:
                manageActivity.getClass();
                // Kinds 6 and 7 show the same text, as do kinds 9 and 13; these failures use the
                // short duration of 1000.
                manageActivity.showToast("Couldn't find captures gxmea file; " + str + " See log for more.", 1000, false);
                return;
            case 7:
                manageActivity.getClass();
                manageActivity.showToast("Couldn't find captures gxmea file; " + str + " See log for more.", 1000, false);
                return;
            case 8:
                manageActivity.getClass();
                // Only this published notice and the default transferred notice pass true as the
                // last argument, and both wrap their text in newlines.
                manageActivity.showToast("\nPublished: " + str + " See log for more.\n", 4000, true);
                return;
            case 9:
                manageActivity.getClass();
                manageActivity.showToast("Failed to publish " + str + " See log for more.", 1000, false);
                return;
            case 10:
                manageActivity.getClass();
                // Kind 10 is posted by ManageBatchTask before each session is transferred, the
                // counterpart of kind 5.
                manageActivity.runOnUiThread(new ManageNoticeTask(manageActivity, str, 2));
                return;
            case 11:
                manageActivity.getClass();
                manageActivity.showToast("\nError transferring " + str + " See log for more.\n", 4000, false);
                return;
            case 12:
                manageActivity.getClass();
                // Kinds 12 and 14 use the longest duration, 5000, and put nothing before the
                // message.
                manageActivity.showToast(str + " See log for more.", 5000, false);
                return;
            case 13:
                manageActivity.getClass();
                manageActivity.showToast("Failed to publish " + str + " See log for more.", 1000, false);
                return;
            case 14:
                manageActivity.getClass();
                manageActivity.showToast(str + "Please see log for more.", 5000, false);
                return;
            // default covers kind 15 and any value outside 0 to 14, including negatives, and
            // reports a successful transfer.
            default:
                manageActivity.getClass();
                manageActivity.showToast("\nTransferred " + str + " See log for more.\n", 4000, true);
                return;
        }
    }
}
