/*
 * Runnable that runs one short step chosen by kind, and arg's type depends on the kind. Kind 12
 * finds the activity by reflection and shows a resume dialog that cannot be cancelled; 13 restarts
 * the QR scan; 18 runs another Runnable; 9 writes a pitch text; 19 releases pending captures.
 * Unknown kinds do nothing.
 */
package app.camera;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;

import app.ui2.PermissionDialogListener;

/**
 * A deferred action chosen by kind. 12: asks on the Manage screen whether a failed publish is to
 * be resumed; the answer goes to the publisher's resume handle.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object arg;

    public ActionRunnable(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                // arg is the FeaturePublisher (Kotlin); its manageActivity field is read by name so
                // this class does not depend on the Kotlin build.
                Object publisher = arg;
                Activity activity;
                try {
                    // getField finds only public fields, so manageActivity must stay public and
                    // hold an Activity; renaming it makes the lookup fail here.
                    activity = (Activity) publisher.getClass().getField("manageActivity").get(publisher);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures are rethrown unchecked, so a missing field throws on the
                    // thread running this task instead of silently skipping the dialog.
                    throw new IllegalStateException(e);
                }
                new AlertDialog.Builder(activity)
                        .setTitle("Resume publishing")
                        .setMessage("The previous publishing of this session didn't finish. Resume it?")
                        .setCancelable(false)
                        .setPositiveButton("Resume", new PermissionDialogListener(0, publisher))
                        .setNegativeButton("Cancel", new PermissionDialogListener(1, publisher))
                        .show();
                return;
            }
            case 13:
                // The scanner is re-opened for another try (PrefsEncryptor.scheduleRetry).
                ((app.ui2.SelectionFragment) ((app.ui2.PrefsEncryptor) arg).owner).scanQrCode();
                return;
            case 18:
                // TokenResultRunnable handed on to an executor: its owner's task runs here.
                ((Runnable) ((app.ui2.TokenResultRunnable) arg).owner).run();
                return;
            case 9: {
                // Pitch readout of the capture screen (DeferredAction kind 2).
                com.melsatro.app.CameraActivity camera = ((app.ui2.DelayedStatusUpdater) ((app.ui2.DeferredAction) arg).payload).activity;
                // pitchDegrees goes through intFormat, is parsed back to an int and zero-padded to
                // three characters: if intFormat yields "7" the text is 007, and "-7" gives -07.
                // parseInt throws if intFormat yields anything but an integer. The result is
                // written into longitudeText.
                camera.longitudeText.setText(String.format(java.util.Locale.getDefault(), "%03d", Integer.parseInt(camera.intFormat.format(camera.pitchDegrees))));
                return;
            }
            case 19:
                // The camera device is gone: every waiting capture session is released.
                for (Object capture : (java.util.Set<?>) arg) {
                    ((capture.PendingCapture) capture).release();
                }
                return;
            default:
        }
    }
}
