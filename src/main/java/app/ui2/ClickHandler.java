/*
 * Click listener shared by two fragments, with the constructor's mode choosing the action. Mode 0
 * flips the registration terms checkbox, and mode 1 starts registration behind a loader dialog the
 * user cannot cancel. Any other mode dismisses the settings fragment's dialog. Mode 1 runs its
 * work off the main thread through PairedTask and passes the dialog to it; nothing here dismisses
 * that dialog.
 */
package app.ui2;

import app.device.AppUtils;
import app.device.NetworkUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.camera.PairedTask;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.melsatro.app.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The mode picks the host type: 0 and 1 RegistrationFragment, anything else
 * CameraSettingsFragment. A host of another type throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final androidx.fragment.app.Fragment host;
    public final int mode;

    public ClickHandler(int mode, androidx.fragment.app.Fragment host) {
        this.mode = mode;
        this.host = host;
    }


    @Override
    public final void onClick(View v) {
        switch (mode) {
            default:
                CameraSettingsFragment settings = (CameraSettingsFragment) host;
                // settings.dialog must already be assigned, or this throws NullPointerException.
                settings.dialog.dismiss();
                return;

            case 0:
                RegistrationFragment registration = (RegistrationFragment) host;
                CompoundButton checkBox = registration.termsCheckBox;
                // Changing the state this way fires any listener on the box, just as a tap would.
                checkBox.setChecked(!checkBox.isChecked());
                return;

            case 1:
                RegistrationFragment fragment = (RegistrationFragment) host;
                // Without a connection the user gets a four-second toast, and no dialog or task is
                // started.
                if (!NetworkUtils.isConnected(fragment.getActivity())) {
                    AppUtils.showToast("Internet connection required for this operation...",
                            4000,
                            false,
                            fragment.getActivity());
                    return;
                }

                AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
                // getActivity is null once the fragment is detached, and then the click does
                // nothing.
                if (activity != null) {
                    AtomicBoolean cancelRequest = new AtomicBoolean(false);
                    AtomicReference<String> errorMessage = new AtomicReference<>("");

                    if (!NetworkUtils.isConnected(fragment.getActivity())) {
                        AppUtils.showToast("Internet connection required for this operation...",
                                4000,
                                false,
                                fragment.getActivity());
                        return;
                    }

                    LayoutInflater layoutInflater = fragment.getLayoutInflater();
                    if (layoutInflater == null) {
                        layoutInflater = fragment.getLayoutInflater();
                    }

                    // The parent is null because the dialog, not a view group, hosts this layout.
                    final View customView = layoutInflater.inflate(R.layout.custom_loader, null);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
                    alertDialog.setView(customView);
                    alertDialog.setCancelable(false);

                    // The user cannot cancel the loader. It goes to the registration task.
                    final AlertDialog dialog = alertDialog.create();
                    dialog.show();

                    // Each click gets its own single-thread executor. shutdown still lets the
                    // queued PairedTask run to the end, then lets the thread finish, so nothing
                    // has to close the executor later.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new PairedTask(10, fragment, dialog));
                    executor.shutdown();
                }
        }
    }
}
