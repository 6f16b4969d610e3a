/*
 * Runs small main-thread jobs chosen by type. Types 0 and 2 build and show a non-cancelable
 * progress dialog for a token or credential check and publish it through a one-element array. Type
 * 1 applies layout parameters to a view. Any other type forwards a finished Future's outcome to a
 * ChainingFuture. The shared array lets a later runnable, such as TokenResultRunnable, find and
 * dismiss the dialog created here.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.config.CredentialValidator;
import async.ChainingFuture;
import completion.Completer;

import com.melsatro.app.R;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object arg1;
    public final Object arg2;

    public TaskRunnable(Runnable runnable, Object obj, int kind) {
        this.type = kind;
        this.arg1 = runnable;
        this.arg2 = obj;
    }

    /**
     * The view goes into arg2 and the params into arg1, which is the order type 1 reads them in.
     */
    public TaskRunnable(View view, ViewGroup.LayoutParams params) {
        this.type = 1;
        this.arg2 = view;
        this.arg1 = params;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                TokenCheckTask source = (TokenCheckTask) arg1;
                AlertDialog.Builder builder = new AlertDialog.Builder(source.activity);
                View view = LayoutInflater.from(source.activity).inflate(R.layout.progress_dialog, null);
                builder.setView(view);
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                AlertDialog[] holders = (AlertDialog[]) arg2;
                // holders[0] is where the result step looks for the dialog; TokenResultRunnable
                // dismisses it from there and skips a null slot.
                holders[0] = dialog;
                dialog.show();
                holders[0].setCancelable(false);
                break;
            case 1:
                ((View) arg2).setLayoutParams((ViewGroup.LayoutParams) arg1);
                break;
            case 2:
                CredentialValidator validator = (CredentialValidator) arg1;
                AlertDialog.Builder builder2 = new AlertDialog.Builder(validator.activity);
                View view2 = LayoutInflater.from(validator.activity).inflate(R.layout.progress_dialog, null);
                builder2.setView(view2);
                builder2.setCancelable(false);
                AlertDialog dialog2 = builder2.create();
                AlertDialog[] holders2 = (AlertDialog[]) arg2;
                holders2[0] = dialog2;
                dialog2.show();
                holders2[0].setCancelable(false);
                break;
            default:
                ChainingFuture future = (ChainingFuture) arg1;
                try {
                    // The future is already done, so get() returns at once.
                    Object result = ((Future) arg2).get();
                    Completer completer = future.completer;
                    if (completer != null) {
                        completer.set(result);
                    }
                    break;
                } catch (CancellationException | InterruptedException e) {
                    // Cancellation or interruption cancels the chaining future without
                    // interrupting it, and the finally block still runs after this return.
                    future.cancel(false);
                    return;
                } catch (ExecutionException e2) {
                    Throwable cause = e2.getCause();
                    Completer completer = future.completer;
                    if (completer != null) {
                        // The wrapped cause, not the ExecutionException itself, is passed on to
                        // the completer.
                        completer.setException(cause);
                    }
                    break;
                } finally {
                    // pending is cleared on every path, including the early return above.
                    future.pending = null;
                }
        }
    }
}
