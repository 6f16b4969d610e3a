/*
 * Runnable that shows a long toast. Kind 0 shows the message as given; any other kind appends a
 * note that the named UserCredentials entry was ignored.
 */
package app.config;

import android.app.Activity;
import android.widget.Toast;

public final class ToastTask implements Runnable {
    public final Activity activity;
    public final String message;
    public final int kind;

    public ToastTask(Activity activity, String message, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
            default:
                // For the message "server", the text becomes "server object in UserCredentials
                // ignored... It appears invalid."
                Toast.makeText(activity, message + " object in UserCredentials ignored... It appears invalid.", Toast.LENGTH_LONG).show();
                break;
        }

    }
}
