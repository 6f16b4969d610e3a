/*
 * Builds a message from a title, a separator read from AppPaths, a detail and a fixed " See log
 * for more." suffix, then shows it through the activity's showToast with 4000 as the second
 * argument. The kind selects only the last boolean argument: kinds 0 and 2 pass true, and 1 and
 * every other value pass false.
 */
package app.ui2;

import com.melsatro.app.ManageActivity;

import app.config.AppPaths;

/**
 * Holds the activity and text until run is called; the message is built at run time.
 */
public final class ManageMessageTask implements Runnable {
    public final int kind;
    public final ManageActivity activity;
    public final String title;
    public final String detail;

    /**
     * Nothing is validated here; a null title or detail later appears as the text "null" in the
     * message.
     */
    public ManageMessageTask(ManageActivity manageActivity, String title, String detail, int kind) {
        this.kind = kind;
        this.activity = manageActivity;
        this.title = title;
        this.detail = detail;
    }

    @Override
    // java.lang.Runnable
    public final void run() {
        ManageActivity manageActivity;
        StringBuilder message;
        // Fields are read once into locals, and every branch uses only those copies.
        int kind = this.kind;
        String detail = this.detail;
        String title = this.title;
        ManageActivity activity = this.activity;
        switch (kind) {
            case 0:
                manageActivity = activity;
                // Throws NullPointerException when the activity is null, before any message is
                // built.
                manageActivity.getClass();
                message = new StringBuilder();
                message.append(title);
                // AppPaths.keyValueSeparator is read at run time; with title "Upload" and detail
                // "timeout" the message is "Upload", then the separator, then "timeout See log for
                // more." and a newline.
                message.append(AppPaths.keyValueSeparator);
                message.append(detail);
                message.append(" See log for more.\n");
                // Kind 0 passes true as the final argument, the same as kind 2.
                manageActivity.showToast(message.toString(), 4000, true);
                break;
            case 1:
                manageActivity = activity;
                manageActivity.getClass();
                message = new StringBuilder();
                message.append(title);
                message.append(AppPaths.keyValueSeparator);
                message.append(detail);
                message.append(" See log for more.\n");
                // Kind 1 passes false as the final argument, the same as the default branch.
                manageActivity.showToast(message.toString(), 4000, false);
                break;
            case 2:
                manageActivity = activity;
                manageActivity.getClass();
                message = new StringBuilder();
                message.append(title);
                message.append(AppPaths.keyValueSeparator);
                message.append(detail);
                message.append(" See log for more.\n");
                manageActivity.showToast(message.toString(), 4000, true);
                break;
            default:
                manageActivity = activity;
                manageActivity.getClass();
                message = new StringBuilder();
                message.append(title);
                message.append(AppPaths.keyValueSeparator);
                message.append(detail);
                message.append(" See log for more.\n");
                // Any kind other than 0, 1 or 2 lands here and behaves exactly like kind 1.
                manageActivity.showToast(message.toString(), 4000, false);
                break;
        }
    }
}
