/*
 * Dismisses the held dialog on every click of whatever view it is attached to.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

/**
 * Closes its dialog when the view is clicked. kind is the caller's tag and does not change that.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    public DialogDismissListener(int kind, Dialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not consulted, and repeated clicks call dismiss again.
        dialog.dismiss();
    }
}
