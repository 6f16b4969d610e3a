package app.ui2;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;

/**
 * Both kinds set the same text color on the positive button once the dialog is shown.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final AlertDialog dialog;

    public DialogShowListener(AlertDialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(-16711936);
                return;
            default:
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(-16711936);
                return;
        }
    }
}
