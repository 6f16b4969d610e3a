/*
 * Runs the account check for publishing sessions on the calling thread, between two main-thread
 * posts: first the progress dialog, then the result handling. The boolean arrays and the dialog
 * array are one-slot holders shared with PublishDialogRunnable, which reads success[0] and writes
 * result[0].
 */
package app.ui2;

import app.device.NetworkUtils;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

public final class PublishSessionTask implements Runnable {
        public final ManageContext ref;
        public final String container;
        public final String readSas;
        public final String writeSas;
        public final boolean useToken;
        public final String token;
        public final boolean[] result;
        public final boolean[] success;
        public final String title;
        public final SharedPreferences.Editor editor;
        public final String account;

        public PublishSessionTask(ManageContext ref, boolean[] success, String account, String container, String readSas, String writeSas, boolean useToken, String token, boolean[] result, SharedPreferences.Editor editor, String title) {
            this.ref = ref;
            this.success = success;
            this.account = account;
            this.container = container;
            this.readSas = readSas;
            this.writeSas = writeSas;
            this.useToken = useToken;
            this.token = token;
            this.result = result;
            this.editor = editor;
            this.title = title;
        }

        @Override
        public final void run() {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            final AlertDialog[] dialogs = new AlertDialog[1];
            // Both runnables go to the same main Looper handler, so the progress dialog exists
            // before the result runnable tries to dismiss it.
            mainHandler.post(new PublishDialogRunnable(this, dialogs, 0));
            // verifyAccount blocks this thread, and its answer is stored before the second post so
            // the result runnable sees it.
            success[0] = NetworkUtils.verifyAccount(account);
            mainHandler.post(new PublishDialogRunnable(this, dialogs, 1));
        }
    }
