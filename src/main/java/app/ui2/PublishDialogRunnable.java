/*
 * This is the main-thread half of the publish flow started by PublishSessionTask. Mode 0 shows a
 * progress dialog that cannot be cancelled and stores it in the shared dialogs array; the other
 * mode closes it and acts on the account check. A failed network check falls back to a credentials
 * check, and a passed one records canUseUserProvidedToken. The outcome either opens the publish
 * action dialog or resets the selection.
 */
package app.ui2;

import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

public final class PublishDialogRunnable implements Runnable {
        public final int mode;
        public final PublishSessionTask self;
        public final AlertDialog[] dialogs;

        public PublishDialogRunnable(PublishSessionTask self, AlertDialog[] dialogs, int mode){
            this.mode = mode;
            this.self = self;
            this.dialogs = dialogs;
        }

        @Override
        public final void run() {
            switch (mode) {
                case 0:
                    AlertDialog.Builder builder = new AlertDialog.Builder(self.ref.activity);
                    builder.setView(LayoutInflater.from(self.ref.activity).inflate(R.layout.progress_layout, null));
                    builder.setCancelable(false);
                    // The dialog goes in slot 0 so the later result runnable, which holds the same
                    // array, can dismiss it.
                    dialogs[0] = builder.create();
                    dialogs[0].show();
                    dialogs[0].setCancelable(false);
                    return;

                default:
                    // The slot is null when this runnable runs without mode 0 having created a
                    // dialog first.
                    if (dialogs[0] != null)
                        dialogs[0].dismiss();
                    if (!self.success[0]) {
                        // Passes true together with the stored container, SAS strings and token to
                        // the credentials check; its answer becomes the result shared with
                        // PublishSessionTask.
                        self.result[0] = ManageActivity.hasValidCredentials(self.ref.activity, self.container,
                                self.readSas, self.writeSas, true, self.useToken,
                                self.token);
                    }
                    else {
                        // Account check passed: allow the user-provided token
                        self.editor.putBoolean("canUseUserProvidedToken", true);
                        self.editor.apply();
                        self.result[0] = true;
                    }
                    if (self.result[0]) {
                        ManageActivity.showActionDialog(self.ref.activity, "Publish Session(s)", self.title, "");
                    }
                    else {
                        self.ref.activity.resetSelection();
                    }
            }
        }
    }
