/*
 * Finishes a token check on the main thread or passes work on to an executor. Type 0 reads the
 * progress dialog from the shared one-element array that TaskRunnable type 0 fills, dismisses it,
 * and reports whether the token is valid. Type 1 wraps itself in an ActionRunnable and hands that
 * to the stored executor.
 */
package app.ui2;


import androidx.appcompat.app.AlertDialog;

import app.camera.ActionRunnable;
import app.task.TaskOwner;

import java.util.concurrent.Executor;

/**
 * A Runnable that either shows the result of a token validity check or hands itself on to an executor.
 */
public final class TokenResultRunnable implements Runnable {
    public final int type;
    public final Object arg2;
    public final Object owner;
    public boolean tokenValid;

    public TokenResultRunnable(TokenCheckTask fragment, AlertDialog[] progressDialog, boolean value) {
        this.type = 0;
        this.owner = fragment;
        this.arg2 = progressDialog;
        this.tokenValid = value;
    }

    public TokenResultRunnable(TaskOwner plugin, Executor executor) {
        this.type = 1;
        this.owner = plugin;
        this.tokenValid = false;
        this.arg2 = executor;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                AlertDialog dialog = ((AlertDialog[]) this.arg2)[0];
                // The slot can still be null, and then the dismissal is skipped.
                if (dialog != null) {
                    dialog.dismiss();
                }
                String message = this.tokenValid ? "Token is valid and can be used for publishing." : "Token is invalid and can't be used for publishing.";
                AlertDialog.Builder builder = new AlertDialog.Builder(((TokenCheckTask) this.owner).activity);
                builder.setMessage(message);
                // The OK listener receives this runnable as its context.
                builder.setPositiveButton("OK", new ConfirmDialogListener(3, this));
                AlertDialog tokenDialog = builder.create();
                tokenDialog.show();
                // setCancelable(false) still applies after show(), so only the OK button closes
                // the dialog.
                tokenDialog.setCancelable(false);
                break;
            default:
                ((Executor) this.arg2).execute(new ActionRunnable(18, this));
                break;
        }
    }
}
