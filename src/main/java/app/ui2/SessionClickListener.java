/*
 * Button handler for the activity's storageDialog, and every mode dismisses that dialog first.
 * Mode 1 also asks for all-files access, mode 2 sets the post-capture preference and mode 4
 * deletes the empty session with a message; the other modes only close the dialog.
 */
package app.ui2;

import app.device.AppUtils;

import android.content.SharedPreferences;
import android.view.View;

import com.melsatro.app.CameraActivity;

public class SessionClickListener implements View.OnClickListener {
        public final int mode;
        public final CameraActivity activity;

        public SessionClickListener(CameraActivity activity, int mode) {
            this.mode=mode;
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            switch (mode) {
                case 0:
                    activity.storageDialog.dismiss();
                    return;

                case 1:
                    activity.storageDialog.dismiss();
                    AppUtils.requestAllFilesAccess(activity);
                    return;

                case 2:
                    activity.storageDialog.dismiss();
                    SharedPreferences prefs = CameraActivity.prefs;
                    // With no preferences object loaded, nothing is saved and the post-capture
                    // setting keeps its previous value.
                    if(prefs != null) {
                        // Cloud transfer is chosen only when all four AWS values or all four Azure
                        // values are non-empty; a partial set from each provider still selects
                        // Transfer Manually.
                        if((!prefs.getString("aws_prefAccountName", "").isEmpty() &&
                                !prefs.getString("aws_prefContainerName", "").isEmpty() &&
                                !prefs.getString("aws_prefReadSAS", "").isEmpty() &&
                                !prefs.getString("aws_prefWriteSAS", "").isEmpty()) ||
                                (!prefs.getString("azure_prefAccountName", "").isEmpty() &&
                                        !prefs.getString("azure_prefContainerName", "").isEmpty() &&
                                        !prefs.getString("azure_prefReadSAS", "").isEmpty() &&
                                        !prefs.getString("azure_prefWriteSAS", "").isEmpty())) {
                            // apply writes the change asynchronously, so the new setting is in
                            // memory at once but may reach disk later.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("prefPostCapture", "Transfer to Cloud Storage");
                            editor.apply();
                        }
                        else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("prefPostCapture", "Transfer Manually");
                            editor.apply();
                        }
                    }
                    return;

                case 3:
                    activity.storageDialog.dismiss();
                    return;

                case 4:
                    activity.storageDialog.dismiss();
                    activity.deleteEmptySession("Session deleted.");
                    return;

                case 5:
                    activity.storageDialog.dismiss();
                    return;

                default:
                    activity.storageDialog.dismiss();
                    return;
            }
        }
    }
