/*
 * Runnable that does one of two jobs chosen by kind. Kind 5 handles a sign-in result: it closes
 * the progress dialog stored in dialogs[0], then shows a dialog that cannot be cancelled. With a
 * result, the dialog offers to save the login. Without one, it clears the logged-in state, shows
 * the failure text and releases the validator's latch on OK. Every other kind blocks on a shared
 * CountDownLatch, then posts a DeferredAction of kind 6 carrying this request to the UI thread.
 */
package action;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.config.CredentialValidator;
import app.config.SaveConfirmListener;
import app.device.AppUtils;
import app.ui2.DeferredAction;

import java.util.concurrent.CountDownLatch;

/**
 * A posted step chosen by kind. 5: the result of the ArcGIS sign-in (CredentialValidator): closes
 * the progress dialog, then asks whether to save the login (SaveConfirmListener) or reports the
 * failure.
 */
public class DeleteRequest implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object dialogs;
    public final Object resultName;
    public final Object resultMessage;

    /**
     * Generic constructor. For kind 5, owner must be the CredentialValidator and dialogs an
     * AlertDialog array; a null resultName selects the failure dialog, which shows resultMessage.
     */
    public DeleteRequest(Object owner, Object dialogs, Object resultName, Object resultMessage, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialogs = dialogs;
        this.resultName = resultName;
        this.resultMessage = resultMessage;
    }

    /** Kind 0 (ManageActivity): the publish confirmation text and the sign-in it waits for. */
    public Activity activity;
    public Object folderName;
    public Object folderPath;
    public CountDownLatch latch;

    /**
     * Waits on a background thread until the ArcGIS sign-in that shares latch has finished, then
     * shows the publish confirmation on the UI thread (DeferredAction's default kind).
     */
    public DeleteRequest(Activity activity, CountDownLatch latch, String message) {
        // Chains with a kind of 0 and null owner, dialogs and result fields, so run always takes
        // the default branch for this constructor.
        this(activity, null, null, null, 0);
        this.activity = activity;
        this.latch = latch;
        this.folderName = "Publish Session(s)";
        this.folderPath = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                CredentialValidator validator = (CredentialValidator) owner;
                // Slot 0 may hold null, so dismiss is guarded by the check below.
                AlertDialog progress = ((AlertDialog[]) dialogs)[0];
                if (progress != null) {
                    progress.dismiss();
                }
                // Because the dialog cannot be cancelled, Back and outside taps cannot close it;
                // only its buttons can.
                AlertDialog.Builder builder = new AlertDialog.Builder(validator.activity).setCancelable(false);
                if (resultName != null) {
                    // resultName is the token, resultMessage its expiry.
                    builder.setTitle("Signed in to ArcGIS Online")
                            .setMessage("Save the password on this device?")
                            .setPositiveButton("Yes", new SaveConfirmListener(this, false, 0))
                            .setNegativeButton("No", new SaveConfirmListener(this, false, 1));
                } else {
                    // On the failure path the logged-in state is cleared before the user sees the
                    // message.
                    AppUtils.setLoggedIn(false, false, validator.editor, validator.prefs, validator.preference);
                    builder.setTitle("Sign-in failed")
                            .setMessage((String) resultMessage)
                            .setPositiveButton("OK", (d, w) -> {
                                // Releases any thread blocked on the validator's latch once the
                                // user acknowledges the failure; a null latch is skipped.
                                if (validator.latch != null) validator.latch.countDown();
                            });
                }
                builder.show();
                return;
            }
            default:
                try {
                    // Blocks the calling thread until the latch reaches zero, so this branch must
                    // not run on the UI thread.
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt abandons the step, and no confirmation is posted.
                    return;
                }
                // The dialog work is posted back to the UI thread only after the wait;
                // DeferredAction kind 6 receives this request, with its folderName and folderPath
                // set by the second constructor.
                activity.runOnUiThread(new DeferredAction(6, this));
        }
    }
}
