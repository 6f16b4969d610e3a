/*
 * Handles a dialog button click in one of two ways, fixed by which constructor built the listener.
 * The permission-list constructor stores the list in payload and onClick asks PermissionUtils to
 * request those permissions from the activity. The other constructor stores an optional
 * PermissionResultListener in payload; onClick calls its onPermissionsDenied when present and then
 * shows the rationale screen for the activity.
 */
package app.scan;

import app.device.PermissionUtils;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import scan.PermissionResultListener;

/**
 * Reusable dialog click listener. The constructor selects the behavior:
 * - (activity, permissions) - requests the given permissions
 * - (dismissAction, activity) - runs the optional action, then shows the rationale
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {

    /**
     * Set to 0 by the permission-list constructor and 1 by the callback constructor; onClick
     * treats any value other than 0 like 1.
     */
    public final int mode;
    public final AppCompatActivity callback;
    public final Object payload;

    public ChoiceClickListener(AppCompatActivity callback, ArrayList<String> permissions) {
        this.mode = 0;
        this.callback = callback;
        // Kept as Object and cast back to a List in onClick, so the type of payload must match
        // mode.
        this.payload = permissions;
    }

    public ChoiceClickListener(PermissionResultListener callback, AppCompatActivity baseActivity) {
        this.mode = 1;
        this.payload = callback;
        this.callback = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                List list = (List) this.payload;
                // The list is copied into an array of its current size; an empty list produces an
                // empty array.
                PermissionUtils.requestPermissions(this.callback, (String[]) list.toArray(new String[list.size()]));
                return;
            default:
                PermissionResultListener dismissAction = (PermissionResultListener) this.payload;
                if (dismissAction != null) {
                    dismissAction.onPermissionsDenied();
                }
                PermissionUtils.showRationaleFragment(this.callback);
                return;
        }
    }
}
