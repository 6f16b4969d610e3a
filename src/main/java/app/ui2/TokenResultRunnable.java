package app.ui2;

import android.app.Activity;

import app.alert.AlertBuilder;
import app.camera.ActionRunnable;
import app.compat.AlertParams;
import app.compat.ResultHolder;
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

    public TokenResultRunnable(androidx.fragment.app.d_2 fragment, ResultHolder[] progressDialog, boolean value) {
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
                ResultHolder dialog = ((ResultHolder[]) this.arg2)[0];
                if (dialog != null) {
                    dialog.dismiss();
                }
                String message = this.tokenValid ? "Token is valid and can be used for publishing." : "Token is invalid and can't be used for publishing.";
                AlertBuilder builder = new AlertBuilder((Activity) ((androidx.fragment.app.d_2) this.owner).B);
                AlertParams params = (AlertParams) builder.params;
                params.message = message;
                builder.setPositiveButton("OK", new PermissionDialogListener2(3, this));
                ResultHolder tokenDialog = builder.create();
                tokenDialog.show();
                params.cancelable = false;
                break;
            default:
                ((Executor) this.arg2).execute(new ActionRunnable(18, this));
                break;
        }
    }
}
