/*
 * Handles clicks for two screens, chosen by kind: kind 0 submits the license code typed into a
 * SelectionFragment, and any other kind closes a CameraSettingsFragment dialog and selects the
 * first camera. The payload and extra fields are cast differently per kind, so the caller must
 * pass matching types. For kind 0, payload is the device ID and extra is the stored end date
 * string. For the camera case, payload is a one-slot CameraCharacteristics array and extra is the
 * CameraManager.
 */
package app.ui2;

import app.device.AppUtils;
import app.device.DeviceCodeUtils;
import app.util.Checks;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.time.LocalDateTime;

public final class LensFallbackListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;
    public final Object extra;
    public final Serializable payload;

    public LensFallbackListener(Fragment fragment, Serializable serializable, Object obj, int i) {
        this.kind = i;
        this.fragment = fragment;
        this.payload = serializable;
        this.extra = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SelectionFragment selectionFragment = (SelectionFragment) this.fragment;
                // Once a code has been accepted the button reads Back, and a second press closes
                // the host activity instead of validating again.
                if (selectionFragment.backMode) {
                    selectionFragment.H().finish();
                    return;
                }
                String trim = selectionFragment.codeInput.getText().toString().trim();
                if (trim.isEmpty()) {
                    Toast.makeText(selectionFragment.i(), "Please provide license code.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (trim.length() != 12 && trim.length() != 13 && trim.length() != 4) {
                    Toast.makeText(selectionFragment.i(), "Please provide valid license code.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (trim.length() == 12 || trim.length() == 13) {
                    // 13-character codes may carry a leading 'T' prefix
                    if (trim.length() == 13 && (trim.charAt(0) == 'T' || trim.charAt(0) == 't')) {
                        trim = trim.substring(1);
                    }
                    // For example "T123456789012" becomes the 12-character "123456789012" before
                    // the check, while a 13-character code without the prefix is passed unchanged.
                    // A null result means the check itself failed; element 0 holds whether the
                    // code is valid.
                    Object[] checkTrialRegistration = AppUtils.checkTrialRegistration(trim, selectionFragment.prefs, (String) this.payload);
                    if (checkTrialRegistration == null) {
                        Toast.makeText(selectionFragment.i(), "Something went wrong when checking license code. Please try again.", Toast.LENGTH_LONG).show();
                        return;
                    } else if (!(Boolean) checkTrialRegistration[0]) {
                        Toast.makeText(selectionFragment.i(), "Please provide valid license code.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Stores the code, shows the end date and replaces this fragment with a
                        // reloaded copy; the Back label set below applies to the button of the
                        // instance that was clicked.
                        SelectionFragment.saveLicenseAndShow(selectionFragment, trim, selectionFragment.expiryTitle, selectionFragment.expiryValue, (String) this.extra, 12);
                        TextView button = selectionFragment.submitButton;
                        if (button != null && !selectionFragment.backMode) {
                            button.setText("Back");
                            selectionFragment.backMode = true;
                            return;
                        }
                        return;
                    }
                } else {
                    LocalDateTime now = LocalDateTime.of(2025, 1, 1, 0, 0);
                    Checks.checkNotNullExpressionValue("of(2025, 1, 1, 0, 0)", now);
                    if (DeviceCodeUtils.isValidCode(trim)) {
                        // Passing 4 makes saveLicenseAndShow show an empty end date.
                        SelectionFragment.saveLicenseAndShow(selectionFragment, trim, selectionFragment.expiryTitle, selectionFragment.expiryValue, (String) this.extra, 4);
                        TextView button2 = selectionFragment.submitButton;
                        if (button2 != null && !selectionFragment.backMode) {
                            button2.setText("Back");
                            selectionFragment.backMode = true;
                            return;
                        }
                        return;
                    }
                    Toast.makeText(selectionFragment.i(), "Please provide valid license code.", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                CameraSettingsFragment cameraSettingsFragment = (CameraSettingsFragment) this.fragment;
                // The dialog is dismissed before the camera lookup, so it closes even if reading
                // the characteristics fails.
                cameraSettingsFragment.dialog.dismiss();
                try {
                    ((CameraCharacteristics[]) this.payload)[0] = ((CameraManager) this.extra).getCameraCharacteristics("0");
                    cameraSettingsFragment.listCamera.setValue((String) cameraSettingsFragment.cameraIds[0]);
                    return;
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
