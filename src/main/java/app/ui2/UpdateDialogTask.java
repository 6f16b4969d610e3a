/*
 * Runnable whose constructor picks its job. The AboutFragment form shows a version-check result
 * dialog, and the CameraActivity form stores a captured frame. In the first form, flag tells
 * whether an update exists and payload is the message. In the second form, flag is always false
 * and payload is the frame, so the frame branch runs whenever the frame is non-null.
 */
package app.ui2;

import android.app.Dialog;

import app.capture.CapturedFrame;
import androidx.appcompat.app.AlertDialog;

import com.melsatro.app.CameraActivity;

public final class UpdateDialogTask implements Runnable
{
    public final Object target;
    public final boolean flag;
    public final Object payload;
    public final int mode;

    public UpdateDialogTask(AboutFragment target, boolean hasUpdate, String msg)
    {
        this.mode = 0;
        this.target = target;
        this.flag = hasUpdate;
        this.payload = msg;
    }
    public UpdateDialogTask(CameraActivity target, CapturedFrame result)
    {
        this.mode = 1;
        this.target = target;
        this.flag = false;
        this.payload = result;
    }
    public final void run() {
        Object payload = this.payload;
        boolean flag = this.flag;
        Object target = this.target;
        switch (this.mode) {
        case 0:
            AboutFragment fragment = (AboutFragment)target;
            String str = (String)payload;
            // Without an update only an OK dialog appears. With one, Download hands the fragment
            // to ConfirmDialogListener mode 0.
            if (!flag) {
                // Both dialogs are built on fragment.getActivity(), so the fragment must still be
                // attached when this runs.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle("Latest version checked");
                builder.setMessage(str);
                builder.setPositiveButton("OK", new DialogButtonListener(0));
                Dialog dialog = builder.create();
                // Each dialog gets the DismissListener with the matching mode: 0 when there is no
                // update, 1 when there is one.
                dialog.setOnDismissListener(new DismissListener(0));
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle("New version available");
                builder.setMessage(str);
                builder.setPositiveButton("Download", new ConfirmDialogListener(0, fragment));
                builder.setNegativeButton("Cancel", new DialogButtonListener(1));
                Dialog dialog = builder.create();
                dialog.setOnDismissListener(new DismissListener(1));
                dialog.show();
            }
            break;
        default:
            CameraActivity activity = (CameraActivity)target;
            activity.getClass();
            if (!flag) {
                CapturedFrame frame = (CapturedFrame)payload;
                if (frame != null) {
                    // An exception silently ends these steps, and a sharpness value that was
                    // already added stays in sharpnessList.
                    try {
                        // A mode 4 CameraPeriodicTask is queued for the UI thread before the
                        // sharpness is appended to sharpnessList and writeFrameToTar is called.
                        activity.runOnUiThread(new CameraPeriodicTask(activity, 4));
                        activity.sharpnessList.add(Float.valueOf(frame.sharpness));
                        activity.writeFrameToTar(frame.imageData, frame);
                    } catch (Exception ignored) {
                    }
                }
            }
            break;
        }
    }
}
