/*
 * Reacts to the dialog's button by moving the fragment's post-capture list back to its third
 * option and then closing the dialog.
 */
package license;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.ui2.CameraSettingsFragment;

/**
 * OK of the "License Required" dialog: the refused choice (selected) is reverted to "Transfer
 * Manually", which needs no licence.
 */
public final class LicenseOkListener implements DialogInterface.OnClickListener {
    public final CameraSettingsFragment fragment;
    public final SharedPreferences prefs;
    public final String selected;
    public final Activity activity;

    public LicenseOkListener(CameraSettingsFragment fragment, SharedPreferences prefs, String selected, Activity activity) {
        this.fragment = fragment;
        this.prefs = prefs;
        this.selected = selected;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Index 2 is read directly, so postCaptureOptions needs at least three entries or this
        // throws.
        String manual = fragment.postCaptureOptions[2];
        // setValue persists the value, so the fragment's change listener relabels the fields.
        fragment.listPostCapture.setValue(manual);
        // Dismissed after the value changes. which is ignored, so every button of the dialog acts
        // the same.
        dialog.dismiss();
    }
}
