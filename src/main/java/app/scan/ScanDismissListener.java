package app.scan;

import app.device.PermissionUtils;

import android.content.Context;
import android.content.DialogInterface;

import com.melsatro.app.CameraActivity;
import com.melsatro.app.MainActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Dialog click listener whose behavior depends on the hosting context.
 * From MainActivity: dismisses the dialog and shows the rationale.
 * From CameraActivity: only dismisses the dialog.
 */
public final class ScanDismissListener implements DialogInterface.OnClickListener {

    public final AppCompatActivity callback;
    public final Context context;

    public ScanDismissListener(Context context, AppCompatActivity callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.context;
        AppCompatActivity baseActivity = this.callback;
        // Behaviour depends on the context type. Any other context leaves the dialog open and does
        // nothing.
        if (context instanceof MainActivity) {
            dialogInterface.dismiss();
            // The rationale is shown for callback, not for context, after the dialog is gone.
            PermissionUtils.showRationaleFragment(baseActivity);
        } else if (context instanceof CameraActivity) {
            dialogInterface.dismiss();
        }
    }
}
