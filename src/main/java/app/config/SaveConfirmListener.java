/*
 * Handles the dialog button that ends a credential check. Unless skipSave is set, it marks the
 * user logged in and saves the DeleteRequest's name and message together with the validator's
 * username and password. In every case it then counts down the validator's latch so a thread
 * waiting on it resumes. task.owner must be a CredentialValidator, or the cast fails. The two
 * branches differ only in the second setLoggedIn flag, the last saveCredentials flag, and whether
 * the username is trimmed; the password is trimmed in both.
 */
package app.config;

import app.device.AppUtils;
import action.DeleteRequest;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.concurrent.CountDownLatch;

public final class SaveConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final DeleteRequest task;
    public final boolean skipSave;

    public SaveConfirmListener(DeleteRequest task, boolean skipSave, int kind) {
        this.kind = kind;
        this.task = task;
        this.skipSave = skipSave;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 0 stores the trimmed username; other kinds store it as entered
        switch (this.kind) {
            case 0: {
                if (!this.skipSave) {
                    CredentialValidator validator = (CredentialValidator) task.owner;
                    AppUtils.setLoggedIn(true, true,
                            validator.editor,
                            validator.prefs,
                            validator.preference);
                    SharedPreferences.Editor editor = validator.editor;
                    AppUtils.saveCredentials((String) task.resultName, (String) task.resultMessage,
                            editor,
                            validator.username.trim(),
                            validator.password.trim(),
                            true);
                }
                // Runs whether or not the save happened, so a waiting thread is released even when
                // skipSave is true. A null latch is skipped.
                CountDownLatch latch = ((CredentialValidator) task.owner).latch;
                if (latch != null) latch.countDown();
                return;
            }
            default: {
                if (!this.skipSave) {
                    CredentialValidator validator = (CredentialValidator) task.owner;
                    AppUtils.setLoggedIn(true, false,
                            validator.editor,
                            validator.prefs,
                            validator.preference);
                    SharedPreferences.Editor editor = validator.editor;
                    AppUtils.saveCredentials((String) task.resultName, (String) task.resultMessage,
                            editor,
                            validator.username,
                            validator.password.trim(),
                            false);
                }
                CountDownLatch latch = ((CredentialValidator) task.owner).latch;
                if (latch != null) latch.countDown();
                return;
            }
        }
    }
}
