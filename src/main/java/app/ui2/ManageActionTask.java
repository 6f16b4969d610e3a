/*
 * Packages a deferred call to the activity's publishSession as a Runnable, with text, transfer
 * kind and progress callback fixed at construction.
 */
package app.ui2;

import com.melsatro.app.ManageActivity;

import app.callback.ProgressCallback;

/**
 * Runnable that publishes a session through the given activity. Every kind, including values other
 * than 0 to 2, makes the same publishSession call with the same text, transfer kind and callback.
 */
public final class ManageActionTask implements Runnable {
    /**
     * Only picks a switch branch in run, and every branch does the same thing.
     */
    public final int kind;
    public final ManageActivity activity;
    public final String text;
    public final TransferKind transferKind;
    public final ProgressCallback callback;

    /**
     * Stores its arguments without null checks; a null activity surfaces only as a
     * NullPointerException when run executes.
     */
    public ManageActionTask(ManageActivity manageActivity, String text, TransferKind transferKind, ProgressCallback progressCallback, int kind) {
        this.kind = kind;
        this.activity = manageActivity;
        this.text = text;
        this.transferKind = transferKind;
        this.callback = progressCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ManageActivity manageActivity;
        // publishSession runs synchronously on whichever thread calls run, with the stored
        // references passed unchanged.
        switch (this.kind) {
            case 0:
                manageActivity = this.activity;
                manageActivity.publishSession(this.text, this.transferKind, this.callback);
                break;
            case 1:
                manageActivity = this.activity;
                manageActivity.publishSession(this.text, this.transferKind, this.callback);
                break;
            case 2:
                manageActivity = this.activity;
                manageActivity.publishSession(this.text, this.transferKind, this.callback);
                break;
            default:
                manageActivity = this.activity;
                manageActivity.publishSession(this.text, this.transferKind, this.callback);
                break;
        }
    }
}
