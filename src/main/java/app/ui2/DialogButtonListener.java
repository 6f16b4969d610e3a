/*
 * Routes a dialog button click by the mode fixed at construction and never reads which button was
 * pressed. Modes 0 and 1 go to their own private handlers, mode 2 cancels the dialog, and mode 3
 * dismisses it.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener
{
    public final int mode;

    public DialogButtonListener(int mode)
    {
        this.mode = mode;
    }


    private void onVersionOk(DialogInterface dialog) {
    }

    private void onUpdateDeclined(DialogInterface dialog) {

    }


    private void dismiss(DialogInterface dialog) {
        dialog.dismiss();
    }

    private void cancel(DialogInterface dialog) {
        dialog.cancel();


    }

    public void onClick(DialogInterface dialog, int which) {
        switch (mode)
        {
            case 0:
                onVersionOk(dialog);
                break;
            case 1:
                onUpdateDeclined(dialog);
                break;
            case 2:
                cancel(dialog);
                break;
            case 3:
                dismiss(dialog);
                break;
            // Any mode outside 0 to 3 falls back to a plain dismiss, the same as mode 3.
            default:
                dialog.dismiss();

        }
    }
}
