/*
 * Colours the positive button of an AlertDialog green once that dialog is shown, because
 * AlertDialog only has its buttons after it is created; every value of kind currently leads to the
 * same green text.
 */
package app.ui2;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.graphics.Color;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final AlertDialog dialog;

    public DialogShowListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GREEN);
                return;
            default:
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GREEN);
                return;
        }
    }
}
