/*
 * Reacts to a dialog closing by the mode given at construction. Mode 0 is the listener for the
 * version-check result dialog and mode 1 for the update-available dialog; any other value does
 * nothing.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener
{
    public final int mode;
    public DismissListener(int mode)
    {
        this.mode = mode;
    }

    private void onVersionDialogDismissed(DialogInterface dialog) {
    }

    private void onUpdateDialogDismissed(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (mode)
        {
            case 0:
                onVersionDialogDismissed(dialog);
                break;
            case 1:
                onUpdateDialogDismissed(dialog);
        }
    }
}
