/*
 * Handles clicks for two dialogs, chosen by mode. Mode 0 treats target as a CameraActivity: it
 * dismisses the storage dialog, then either refills and reshows it as a session summary or calls
 * deleteEmptySession. Any other mode treats extra as a Dialog and target as a ManageContext: it
 * dismisses the dialog, clears the shared folder selection and refreshes the fragment at
 * currentIndex.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;

import app.device.AppUtils;

import com.melsatro.app.CameraActivity;
import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object extra;

    public DialogClickListener(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        if (mode == 0) {
            CameraActivity activity = (CameraActivity) target;
            activity.storageDialog.dismiss();
            // Ten or fewer captures go to deleteEmptySession; eleven or more show a summary with
            // extra as the leading text and the median of sharpnessList appended.
            if (CameraActivity.captureCount > 10) {
                String sharpness = "\nCaptures: " + CameraActivity.captureCount + "  Median Sharpness: " + AppUtils.median(activity.sharpnessList);
                String seed = (String) extra;
                // The dialog dismissed above is refilled and shown again. Its close button gets a
                // SessionClickListener with code 4, and setCancelable(false) stops dismissal by
                // back press or outside touch.
                if (activity.storageDialog != null) {
                    activity.dialogTitle.setText("Session Completed:");
                    activity.dialogMessage.setText(seed + sharpness);
                    activity.dialogButtonRow.setVisibility(View.GONE);
                    activity.dialogButton.setText("Delete");
                    activity.dialogButton.setVisibility(View.GONE);
                    AppCompatButton button = (AppCompatButton) activity.storageDialog.findViewById(R.id.button_close);
                    button.setOnClickListener(new SessionClickListener(activity, 4));
                    activity.storageDialog.show();
                    activity.storageDialog.setCancelable(false);
                    Window window = activity.storageDialog.getWindow();
                    window.setAttributes(activity.dialogLayoutParams);
                }
            } else {
                activity.deleteEmptySession("Session deleted.");
            }
        } else {
            Dialog dialog = (Dialog) extra;
            dialog.dismiss();
            // The selection is cleared before any refresh; with no session fragments, only the
            // dismiss and the clear happen.
            AppState.INSTANCE.selectedFolders.clear();
            ManageContext manageContext = (ManageContext) target;
            if (!manageContext.activity.sessionFragments.isEmpty()) {
                ManageActivity activity1 = manageContext.activity;
                ((ManageFragment) activity1.sessionFragments.get(activity1.currentIndex)).refresh();
            }
        }
    }
}
