package app.ui2;

import app.device.AppUtils;
import app.device.NetworkUtils;
import androidx.appcompat.app.AppCompatActivity;
import compat.DialogParams;
import compat.ResultHolder;
import dialogs.AlertBuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.melsatro.app.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The mode picks the host type: 0 RegistrationFragment, 1 RegistrationFragment2, anything else
 * CameraSettingsFragment. A host of another type throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final androidx.fragment.app.Fragment host;
    public final int mode;

    public ClickHandler(int callback, androidx.fragment.app.Fragment host) {
        this.mode = callback;
        this.host = host;
    }


    @Override
    public final void onClick(View v) {
        switch (mode) {
            // Although listed first, default matches only modes other than 0 and 1.
            default:
                CameraSettingsFragment thisObj = (CameraSettingsFragment) host;
                thisObj.dialog.dismiss();
                return;

            case 0:
                RegistrationFragment registration = (RegistrationFragment) host;
                CompoundButton checkBox = registration.termsCheckBox;
                checkBox.setChecked(!checkBox.isChecked());
                return;

            case 1:
                RegistrationFragment2 thisObj2 = (RegistrationFragment2) host;
                if (!NetworkUtils.isConnected(thisObj2.i())) {
                    AppUtils.showToast("Internet connection required for this operation...",
                            4000,
                            false,
                            thisObj2.i());
                    return;
                }

                AppCompatActivity activity = thisObj2.i();
                // With no activity, nothing happens and no message is shown.
                if (activity != null) {
                    AtomicBoolean cancelRequest = new AtomicBoolean(false);
                    AtomicReference<String> errorMessage = new AtomicReference<>("");

                    // Connectivity is checked again just before the request starts.
                    if (!NetworkUtils.isConnected(thisObj2.i())) {
                        AppUtils.showToast("Internet connection required for this operation...",
                                4000,
                                false,
                                thisObj2.i());
                        return;
                    }

                    LayoutInflater layoutInflater = thisObj2.k0;
                    if (layoutInflater == null) {
                        layoutInflater = thisObj2.G();
                    }

                    // With a null parent, the layout_ attributes on the root of custom_loader are
                    // not applied.
                    final View customView = layoutInflater.inflate(R.layout.custom_loader, null);

                    AlertBuilder alertDialog = new AlertBuilder(thisObj2.i());
                    ((DialogParams) alertDialog.params).view = customView;
                    ((DialogParams) alertDialog.params).cancelable = false;

                    // The user cannot cancel the loader. It goes to TokenRequestTask along with
                    // the shared error and cancel holders.
                    final ResultHolder dialog = alertDialog.create();
                    dialog.show();

                    // Each click creates its own single-thread executor, so repeated clicks run
                    // separate requests.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new TokenRequestTask(thisObj2, activity, dialog, errorMessage, cancelRequest));
                }
        }
    }
}
