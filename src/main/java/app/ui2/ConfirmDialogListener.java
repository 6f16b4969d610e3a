/*
 * One DialogInterface click listener serves four confirmations. onClick picks the action by mode,
 * and each action casts the stored target to the type it needs, so a mode paired with the wrong
 * target fails with ClassCastException only when the button is clicked. The download action either
 * sends the user to the all-files access screen or shows a progress dialog and starts
 * DownloadRunnable on a new thread. The registration reset clears the form and swaps the container
 * to RegistrationHubFragment.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AlertDialog;

import com.melsatro.app.CameraActivity;
import com.melsatro.app.R;

/**
 * Mode picks the action and how target is cast. Mode 0 is the AboutFragment download, 1
 * CameraActivity location settings, 2 the RegistrationFragment reset, and any other mode a
 * TokenResultRunnable log.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
    public final Object target;
    public final int mode;

    /**
     * Mode comes first, then target. The target is stored as a plain Object and is cast only when
     * a button is clicked.
     */
    public ConfirmDialogListener(int mode, Object target)
    {
        this.mode = mode;
        this.target = target;
    }

    public void resetRegistration(DialogInterface dialog, int which)
    {
        // A target that is not a RegistrationFragment fails here with ClassCastException.
        final RegistrationFragment fragment = (RegistrationFragment)target;

                    // The form is emptied and agreed reset to FALSE before the container switches
                    // to RegistrationHubFragment.
                    fragment.nameField.setText((CharSequence)"");
                    fragment.organizationField.setText((CharSequence)"");
                    fragment.emailField.setText((CharSequence)"");
                    fragment.termsCheckBox.setChecked(false);
                    // agreed is set to the boxed Boolean.FALSE, so after a reset it holds false
                    // rather than null.
                    fragment.agreed = Boolean.FALSE;


                    final RegistrationHubFragment nextFragment = new RegistrationHubFragment();
                    final FragmentManager manager = fragment.getParentFragmentManager();
                    final FragmentTransaction transaction = manager.beginTransaction();
                    // replace removes whatever fragment the container holds. Without
                    // addToBackStack, Back does not bring the form back.
                    transaction.replace(R.id.fragment_container_view, nextFragment);
                    // commit does not apply the change at once but schedules it on the main
                    // thread. It throws IllegalStateException if called after the fragment's state
                    // has been saved.
                    transaction.commit();


    }

public void startDownload(DialogInterface dialog, int which) {
    int sdkInt = Build.VERSION.SDK_INT;
    final AboutFragment fragment = (AboutFragment)target;
    // On API 30 and above without all-files access, the user goes to the settings screen and no
    // download starts. Download must be pressed again after access is granted.
    if (sdkInt >= 30 && !Environment.isExternalStorageManager()) {
        // getClass() serves as a null check: a null target throws NullPointerException before any
        // intent is built.
        fragment.getClass();
        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
        fragment.startActivity(intent);
    } else {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        // The inflater uses fragment.appContext, while the builder above uses requireContext(),
        // which throws IllegalStateException if the fragment is detached.
        LayoutInflater inflater = LayoutInflater.from(fragment.appContext);

        final View dialogView = inflater.inflate(R.layout.dialog_download_progress, null);
        builder.setView(dialogView);





        fragment.updateDialog = builder.create();
        // Back and outside touches cannot close this dialog. The stop button gets
        // DownloadDialogClickListener mode 1.
        fragment.updateDialog.setCancelable(false);
        fragment.updateDialog.show();
        // The views are stored on the fragment before the download thread starts, so they are set
        // by the time it runs.
        fragment.progressBar = (ProgressBar) dialogView.findViewById(R.id.updateProgress);
        fragment.versionText = (TextView) dialogView.findViewById(R.id.versionNumber);
        ((Button) dialogView.findViewById(R.id.stopButton)).setOnClickListener(new DownloadDialogClickListener(fragment, 1));
        (new Thread((Runnable) (new DownloadRunnable(fragment, 8)))).start();

    }

}

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // No action reads dialog or which, so every button bound to this listener runs the same
        // action for its mode.
        switch(mode)
        {
            case 0:
                startDownload(dialog, which);
                break;
            case 1:
                openLocationSettings(dialog, which);
                break;
            case 2:
                resetRegistration(dialog, which);
                break;
            default:
                logTokenResult(dialog, which);
                break;
        }
    }

    private void logTokenResult(DialogInterface dialog, int which) {
        TokenResultRunnable task = (TokenResultRunnable) target;
        // Either answer only writes a log line.
        if (task.tokenValid) {
            // The log tag is the simple class name of the fragment held by the task's owner. The
            // owner must be a TokenCheckTask, or the cast throws ClassCastException.
            android.util.Log.i(((TokenCheckTask) task.owner).fragment.getClass().getSimpleName(), "User provided token available");
        } else {
            android.util.Log.i(((TokenCheckTask) task.owner).fragment.getClass().getSimpleName(), "Invalid token provided");
        }
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        // Opens the system location settings from the CameraActivity target.
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        ((CameraActivity)target).startActivity(intent);

    }


}
