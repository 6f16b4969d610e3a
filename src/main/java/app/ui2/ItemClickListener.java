/*
 * Handles view clicks for three screens, chosen by mode: 0 for an ItemAdapter row, 1 for the
 * registration submit, and any other value for the scanner dialog's retry. source and payload are
 * cast per mode, so the constructor arguments must match the mode or onClick throws
 * ClassCastException.
 */
package app.ui2;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import app.camera.PairedTask;
import app.device.AppUtils;
import app.device.NetworkUtils;
import app.scan.DialogItem;
import app.scan.ScannerDialogFragment;
import app.widget.ViewHelper;

import androidx.appcompat.app.AlertDialog;

import com.melsatro.app.R;

import kotlin.jvm.internal.Ref;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ItemClickListener implements View.OnClickListener {
    public final Object source;
    public final Object payload;
    public final int mode;

    public ItemClickListener(int mode, Object source, Object payload)
    {
        this.mode = mode;
        this.source = source;
        this.payload = payload;
    }


    public void openItem()
    {
        if (((ItemAdapter)source).listener != null)
        {
            ItemViewHolder holder = (ItemViewHolder)payload;
            DialogItem item = holder.item;
        }

    }

    /**
     * Checks run in order: the email through the ViewHelper payload, then the terms checkbox, then
     * network availability. A failing check shows a toast and stops there. When all three pass, a
     * non-cancelable progress dialog is shown and a PairedTask with the fragment and that dialog
     * runs off the UI thread.
     */
    void submitRegistration()
    {
        RegistrationFragment fragment = (RegistrationFragment)source;
        Boolean agreed = fragment.agreed;
        if (((ViewHelper)payload).isValid(agreed)) {
            if (!fragment.termsCheckBox.isChecked()) {
                AppUtils.showToast("Please agree by ticking the checkbox first.", 2000, false, fragment.i());
            } else if (!NetworkUtils.isNetworkAvailable(fragment.i())) {
                AppUtils.showToast("Internet connection required for this operation...", 4000, false, fragment.i());
            } else {


                String email = fragment.emailField.getText().toString();
                LayoutInflater inflater = fragment.getLayoutInflater();
                // getLayoutInflater() builds the inflater when none is cached yet.
                if (inflater == null) {
                    inflater = fragment.getLayoutInflater();
                }

                // Inflated with a null parent because the view is placed in the dialog, not in an
                // existing hierarchy.
                View progressView = inflater.inflate(R.layout.dialog_registration_progress, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.i());
                builder.setView(progressView);
                builder.setCancelable(false);
                final Dialog dialog = builder.create();
                dialog.show();

                ExecutorService service = Executors.newSingleThreadExecutor();
                service.execute(new PairedTask(10, fragment, dialog));
                // shutdown still runs the queued task, then lets the executor's thread end instead
                // of leaving it idle.
                service.shutdown();
            }
        } else {
            AppUtils.showToast("Please input valid email first.", 2000, false, fragment.i());
        }
    }


    void retryScan()
    {
        ScannerDialogFragment fragment = (ScannerDialogFragment)source;
        // The payload is a shared mutable boolean holder, so its value is read at click time, not
        // when the listener was built.
        Ref.BooleanRef errorCancel = (Ref.BooleanRef) payload;

        PrefsEncryptor binding = fragment.binding;
        // A retry is scheduled only when binding exists. The dialog is dismissed either way.
        if (binding != null) {
            binding.scheduleRetry(errorCancel.element);
        }

        fragment.dismiss();


    }

    @Override
    public void onClick(View v) {
        switch (mode)
        {
            case 0:
                openItem();
                break;
            case 1:
                submitRegistration();
                break;
            default:
                retryScan();
                break;
        }
    }
}
