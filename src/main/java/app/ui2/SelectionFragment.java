/*
 * Runs the license code screen of the registration flow: it reads the stored code and end date,
 * shows whether the license is valid, and lets the user type or scan a new code. onCreateView
 * decides validity by code length. 12- and 13-character codes go through
 * AppUtils.checkTrialRegistration with the device ID, and 4-character codes go through
 * DeviceCodeUtils.isValidCode; the submit button is then wired to LensFallbackListener kind 0.
 * Accepting a code calls saveLicenseAndShow, which replaces this fragment with a fresh one marked
 * is_reload, and that instance labels the button Back when the saved code checks valid. The host
 * must be a RegistrationActivity.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;
import app.config.AppPaths;
import app.device.AppUtils;
import app.device.DeviceCodeUtils;
import app.device.PermissionChecker;
import app.device.PermissionUtils;
import callbacks.ManageCallbacks;
import app.prefs.PreferenceHelper;
import app.scan.ScannerDialogFragment;
import app.util.Checks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.melsatro.app.R;
import com.melsatro.app.RegistrationActivity;

import java.time.LocalDateTime;
import java.util.ArrayList;

public class SelectionFragment extends Fragment implements ManageCallbacks {
    /**
     * True after a code has been accepted; the submit listener then finishes the activity instead
     * of checking a code.
     */
    public boolean backMode = false;
    public EditText codeInput;
    public TextView expiryTitle;
    public TextView expiryValue;
    /**
     * Default preferences holding the code under "authentication" and the trial end date; set in
     * onCreateView, where a null value is tolerated.
     */
    public SharedPreferences prefs;
    public Button submitButton;
    public int retryCount = 0;

    /**
     * The code is saved with apply(), which updates the in-memory preferences at once, so the
     * replacing fragment's onCreateView reads the new code. codeLength is 12 for trial codes and 4
     * for device codes; only 4 changes behaviour, clearing endDate so the value view shows
     * nothing.
     */
    public static void saveLicenseAndShow(SelectionFragment fragment, String licenseCode, TextView titleView, TextView valueView, String endDate, int codeLength) {
        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putString("authentication", licenseCode);
        editor.apply();
        if (codeLength == 4) {
            endDate = "";
        }
        titleView.setText("The current Fieldline App license is valid till: ");
        // Keep only the date part before the 'T' time separator
        int indexOf = endDate.indexOf(84);
        // indexOf returns -1 when there is no 'T', and the whole string is shown.
        valueView.setText(indexOf != -1 ? endDate.substring(0, indexOf) : endDate);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_reload", true);
        // The fresh instance gets is_reload so its onCreateView may switch the button to Back.
        Fragment reloaded = new SelectionFragment();
        reloaded.setArguments(bundle);
        FragmentManager manager = fragment.m();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.nav_host_fragment, reloaded);
        transaction.commit();
    }

    /**
     * Opens the QR scanner when camera permission is granted (0 is
     * PackageManager.PERMISSION_GRANTED); otherwise it tells the user and requests the permission.
     * Does nothing while the fragment is detached.
     */
    public final void scanQrCode() {
        AppCompatActivity context = i();
        if (context != null) {
            if (PermissionChecker.checkSelfPermission(i(), "android.permission.CAMERA") == 0) {
                ScannerDialogFragment dialog = new ScannerDialogFragment();
                dialog.binding = new PrefsEncryptor(5, this);
                dialog.show(j(), "scan_dialog");
                return;
            }
            AppUtils.showToast("Please give camera permission to scan QR code.", 4000, false, context);
            ArrayList perms = new ArrayList();
            if (PermissionChecker.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
                perms.add("android.permission.CAMERA");
            }
            if (!perms.isEmpty()) {
                PermissionUtils.requestPermissions(context, (String[]) perms.toArray(new String[0]));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        String licenseCode;
        String registrationCodeEndDate;
        View view = inflater.inflate(R.layout.fragment_license_data, parent, false);
        this.codeInput = (EditText) view.findViewById(R.id.codeInput);
        this.submitButton = (Button) view.findViewById(R.id.submitButton);
        this.expiryTitle = (TextView) view.findViewById(R.id.txt_expiry_title);
        this.expiryValue = (TextView) view.findViewById(R.id.txt_expiry_value);
        ((Button) view.findViewById(R.id.button_scan_qr)).setOnClickListener(new ClickDispatcher(this, 0));
        boolean isReload = false;
        if (getArguments() != null) {
            isReload = getArguments().getBoolean("is_reload", false);
        }
        Context context = i();
        SharedPreferences sharedPreferences = PreferenceHelper.getDefaultPreferences(context);
        this.prefs = sharedPreferences;
        if (sharedPreferences != null) {
            licenseCode = sharedPreferences.getString("authentication", "");
        } else {
            licenseCode = "";
        }
        SharedPreferences sharedPreferences2 = this.prefs;
        if (sharedPreferences2 != null) {
            registrationCodeEndDate = sharedPreferences2.getString("registration_code_trial_end_date", "");
        } else {
            registrationCodeEndDate = "";
        }
        Context context2 = i();
        // Device ID stored under AppPaths.deviceIdKey in the license preferences file; it feeds
        // the trial check here and, as the listener's payload, the one on submit.
        final String deviceId = context2.getSharedPreferences(AppPaths.licensePrefsName, 0).getString(AppPaths.deviceIdKey, "");
        if (licenseCode.length() != 12 && licenseCode.length() != 13 && licenseCode.length() != 4) {
            AppCompatActivity activity = i();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("License Code");
                builder.setMessage("Please enter license code. You currently do not have any license code.");
                builder.setPositiveButton("OK", new DialogButtonListener(3));
                AlertDialog dialog = builder.create();
                // Not cancelable, so only the OK button closes the prompt.
                dialog.setCancelable(false);
                dialog.show();
                dialog.setOnShowListener(new DialogShowListener(dialog, 0));
            }
        } else if (licenseCode.length() == 12 || licenseCode.length() == 13) {
            if (licenseCode.length() == 13 && (licenseCode.charAt(0) == 'T' || licenseCode.charAt(0) == 't')) {
                licenseCode = licenseCode.substring(1);
            }
            Object[] trial = AppUtils.checkTrialRegistration(licenseCode, this.prefs, deviceId);
            // Null means the check could not be carried out; element 0 separates valid from
            // expired, and either way the end date read above is shown.
            if (trial != null) {
                this.expiryValue.setVisibility(0);
                if (((Boolean) trial[0]).booleanValue()) {
                    this.expiryTitle.setText("The current Fieldline App license is valid till: ");
                    TextView textView = this.expiryValue;
                    int indexOf = registrationCodeEndDate.indexOf(84);
                    textView.setText(indexOf != -1 ? registrationCodeEndDate.substring(0, indexOf) : registrationCodeEndDate);
                    // The Back label appears only on a reload after a save, so opening the screen
                    // with a valid stored code still leaves the button for submitting.
                    if (isReload && this.submitButton != null && !this.backMode) {
                        this.submitButton.setText("Back");
                        this.backMode = true;
                    }
                } else {
                    this.expiryTitle.setText("The current license expired on: ");
                    TextView textView2 = this.expiryValue;
                    int indexOf2 = registrationCodeEndDate.indexOf(84);
                    textView2.setText(indexOf2 != -1 ? registrationCodeEndDate.substring(0, indexOf2) : registrationCodeEndDate);
                }
            } else {
                // 4 is View.INVISIBLE, which keeps the value view's space in the layout.
                this.expiryValue.setVisibility(4);
                this.expiryTitle.setText(R.string.registration_check_error);
            }
        } else {
            // For length 4, device codes show "-" instead of an end date, valid or not.
            this.expiryValue.setVisibility(0);
            LocalDateTime date = LocalDateTime.of(2025, 1, 1, 0, 0);
            Checks.checkNotNullExpressionValue("of(2025, 1, 1, 0, 0)", date);
            if (DeviceCodeUtils.isValidCode(licenseCode)) {
                this.expiryTitle.setText("The current Fieldline App license is valid till: ");
                TextView textView3 = this.expiryValue;
                textView3.setText("-");
                if (isReload && this.submitButton != null && !this.backMode) {
                    this.submitButton.setText("Back");
                    this.backMode = true;
                }
            } else {
                this.expiryTitle.setText("The current license expired on: ");
                TextView textView4 = this.expiryValue;
                textView4.setText("-");
            }
        }
        // payload is the device ID and extra the end date read above, which the 12- and
        // 13-character submit path shows after saving.
        this.submitButton.setOnClickListener(new LensFallbackListener(this, deviceId, registrationCodeEndDate, 0));
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The cast requires a RegistrationActivity host, and registering here, before the view
        // exists, makes this fragment its backHandler.
        super.onCreate(savedInstanceState);
        ((RegistrationActivity) i()).backHandler = this;
    }

    @Override
    public final void handleBackPressed() {
        // Replaces this screen with NextStepFragment in the same container without adding to the
        // back stack.
        NextStepFragment fragment = new NextStepFragment();
        FragmentManager manager = m();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        transaction.commit();
    }

    /** The "Scan QR" button (ClickDispatcher 0). */
    public final void onButtonClicked() {
        scanQrCode();
    }

    /** getActivity() as an AppCompatActivity. */
    public final AppCompatActivity i() {
        // Null while the fragment is detached, which scanQrCode checks; throws ClassCastException
        // if the host is not an AppCompatActivity.
        return (AppCompatActivity) getActivity();
    }

    /** requireActivity() as an AppCompatActivity. */
    public final AppCompatActivity H() {
        // Throws IllegalStateException when detached instead of returning null.
        return (AppCompatActivity) requireActivity();
    }

    /** The same as getParentFragmentManager(). */
    public final FragmentManager m() {
        return getParentFragmentManager();
    }

    /** The same as getChildFragmentManager(). */
    public final FragmentManager j() {
        return getChildFragmentManager();
    }
}
