/*
 * Dismisses its dialog on every click, then performs the action string it was built with:
 * resetting the stored camera choice and closing the task, closing the task, switching to the
 * camera screen, or asking for all-files access. Unknown actions only dismiss the dialog. context
 * must be an Activity for the three branches that cast it.
 */
package actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.config.AppPaths;
import app.device.AppUtils;

import com.melsatro.app.CameraActivity;

/**
 * The action button of AppUtils.showDialog: closes the dialog and runs the AppPaths action it was
 * given.
 */
public final class DialogSubmitListener implements View.OnClickListener {
    public final Dialog dialog;
    public final String action;
    public final Context context;

    public DialogSubmitListener(Dialog dialog, String action, Context context) {
        this.dialog = dialog;
        this.action = action;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // A null action makes this String switch throw NullPointerException, after the dialog is
        // already gone.
        switch (action) {
            // commit is synchronous, so "0" is stored before finishAffinity closes the activities.
            case AppPaths.resetCameraAction:
                // Falls back to lens 0; the user reopens the app.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefCamera", "0").commit();
                ((Activity) context).finishAffinity();
                break;
            case AppPaths.systemExitAction:
                ((Activity) context).finishAffinity();
                break;
            case AppPaths.goToCamAction:
                context.startActivity(new Intent(context, CameraActivity.class));
                ((Activity) context).finish();
                break;
            case AppPaths.manageStoragePermissionAction:
                AppUtils.requestAllFilesAccess(context);
                break;
            default:
                break;
        }
    }
}
