package app.ui2;

import android.content.DialogInterface;

/**
 * Modes 0 and 1 do nothing here. Mode 2 cancels, which also dismisses the dialog. Mode 3 and any
 * other value only dismiss.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener
{
    public final int mode;

    public DialogButtonListener(int mode)
    {
        this.mode = mode;
    }


    private void onClickLegacy0(DialogInterface dialog) {
    }

    private void onClickLegacy1(DialogInterface dialog) {

    }


    private void onClickLegacy3(DialogInterface dialog) {
        dialog.dismiss();
    }

    private void onClickLegacy2(DialogInterface dialog) {
        dialog.cancel();


    }

    public void onClick(DialogInterface dialog, int which) {
        switch (mode)
        {
            case 0:
                onClickLegacy0(dialog);
                break;
            case 1:
                onClickLegacy1(dialog);
                break;
            case 2:
                onClickLegacy2(dialog);
                break;
            case 3:
                onClickLegacy3(dialog);
                break;
            default:
                dialog.dismiss();

        }
    }
}
