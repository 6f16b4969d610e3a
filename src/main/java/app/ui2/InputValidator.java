/*
 * Validates values entered on the camera settings screen before they are stored. kind picks one
 * rule per preference. Some kinds check for empty input and forward the value to the fragment.
 * Others check a comma-separated word list, delegate prefix and number checks to the fragment, or
 * enforce numeric ranges. Two kinds are special: a credential check that may sync with the server,
 * and a token validity check run on a background thread. Returning false rejects the change so the
 * old value stays, and a toast explains why.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;
import app.device.AppUtils;
import app.device.NetworkUtils;

import android.content.SharedPreferences;
import androidx.preference.Preference;
import android.widget.Toast;

import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class InputValidator implements Preference.OnPreferenceChangeListener {
    public final CameraSettingsFragment owner;
    public final int kind;

    public InputValidator(CameraSettingsFragment fragment, int type) {
        kind = type;
        owner = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return validate(newValue);
    }

    /** Integer.MIN_VALUE for text that is not a whole int, so every range check rejects it. */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // For example, "99999999999" passes the digit pattern in kind 1 but overflows int. It
            // lands here and is rejected by the range check.
            return Integer.MIN_VALUE;
        }
    }

    /** Negative infinity for text that is not a number, so every range check rejects it. */
    private static float parseFloat(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            // For example, "." matches the decimal pattern in kinds 3 and 4 but cannot be parsed.
            // It lands here and is rejected.
            return Float.NEGATIVE_INFINITY;
        }
    }



    public final boolean validate(Object value) {
        switch (kind) {
            case 17:
                CameraSettingsFragment fragment = this.owner;
                if (value.toString().isEmpty()) {
                    Toast.makeText(fragment.i(), "Input can't be empty.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                SharedPreferences sharedPreferences = fragment.sharedPrefs;
                // When nothing is stored, the provider falls back to the first option, or to an
                // empty string if sharedPrefs is null. It is lower-cased before being passed on.
                String cloudProvider = sharedPreferences != null ? sharedPreferences.getString("prefCloudProvider", fragment.cloudProviderOptions[0]) : "";
                fragment.updateWriteSasExpiry(value.toString(), cloudProvider.toLowerCase());
                return true;
            case 16:
                CameraSettingsFragment fragment2 = this.owner;
                if (value.toString().isEmpty()) {
                    Toast.makeText(fragment2.i(), "Input can't be empty.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                SharedPreferences sharedPreferences2 = fragment2.sharedPrefs;
                String cloudProvider2 = sharedPreferences2 != null ? sharedPreferences2.getString("prefCloudProvider", fragment2.cloudProviderOptions[0]) : "";
                fragment2.updateReadSasExpiry(value.toString(), cloudProvider2.toLowerCase());
                return true;
            case 15:
                CameraSettingsFragment fragment3 = this.owner;
                if (value.toString().isEmpty()) {
                    Toast.makeText(fragment3.i(), "Input can't be empty.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Kinds 15 and 14 only reject empty input and pass everything else to the
                // fragment's mask methods.
                fragment3.maskContainerName(value.toString());
                return true;
            case 14:
                CameraSettingsFragment fragment4 = this.owner;
                if (value.toString().isEmpty()) {
                    Toast.makeText(fragment4.i(), "Input can't be empty.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                fragment4.maskAccountName(value.toString());
                return true;
            case 13:
                CameraSettingsFragment fragment5 = this.owner;
                if (value.toString().isEmpty()) {
                    // An empty list is allowed.
                    return true;
                } else {
                    // Requires word characters separated by single commas: "a,b_1" passes, while
                    // "a, b", "a,,b" and a trailing comma fail.
                    if (Pattern.compile("^\\w+(,\\w+)*$").matcher(value.toString()).matches()) {
                        return true;
                    } else {
                        Toast.makeText(fragment5.i(), value + " is not a comma-separated value!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            case 12:
                // Kinds 12 and 11 share isValidPrefix and differ only in the field name passed.
                return owner.isValidPrefix("description", value);
            case 11:
                return owner.isValidPrefix("namePrefix", value);
            case 10:
                CameraSettingsFragment fragment6 = this.owner;
                // getting the publishing details entered by the user.
                String username = fragment6.editUsername.getText();
                String password = value.toString();
                // A missing or empty username, or an empty password, logs out and clears the token
                // before the change is rejected.
                if (username == null) {
                    // Log out
                    fragment6.logout();
                    fragment6.clearToken();
                    Toast.makeText(fragment6.i(), "Username can't be empty.", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (username.isEmpty()) {
                    // Log out
                    fragment6.logout();
                    fragment6.clearToken();
                    Toast.makeText(fragment6.i(), "Username can't be empty.", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (password.isEmpty()) {
                    fragment6.logout();
                    fragment6.clearToken();
                    Toast.makeText(fragment6.i(), "Password can't be empty.", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // The entered password is run through xorCipher and compared with the stored
                    // pair in two ways. If either comparison matches, only a toast is shown;
                    // otherwise connectAndSync runs with the entered credentials.
                    String encodedPassword = AppUtils.xorCipher(username, password);
                    String storedEncodedUsername = fragment6.sharedPrefs.getString("prefUsername", "");
                    String storedEncodedPassword = fragment6.sharedPrefs.getString("prefPassword", "");
                    String getDecodedPassword = AppUtils.xorCipher(storedEncodedUsername, encodedPassword);
                    String validatePassword = AppUtils.xorCipher(storedEncodedUsername, password);

                    if (username.equals(storedEncodedUsername) && password.equals(getDecodedPassword) && encodedPassword.equals(storedEncodedPassword)) {
                        Toast.makeText(fragment6.i(), "Credential already saved.", Toast.LENGTH_SHORT).show();
                    } else if (username.equals(storedEncodedUsername) && validatePassword.equals(storedEncodedPassword)) {
                        Toast.makeText(fragment6.i(), "Credential already saved.", Toast.LENGTH_SHORT).show();
                    } else {

                        AppUtils.connectAndSync(fragment6.i(), fragment6.prefsEditor, fragment6.sharedPrefs, fragment6.editPassword, username, password, null);
                    }
                }
                // The change is accepted whenever both fields are non-empty, whether or not a sync
                // was started.
                return true;
            case 9:
                // Kinds 5 to 9 share the fragment's isValidNumber rule.
                return owner.isValidNumber(value);
            case 8:
                return owner.isValidNumber(value);
            case 7:
                return owner.isValidNumber(value);
            case 6:
                return owner.isValidNumber(value);
            case 5:
                return owner.isValidNumber(value);
            case 4:
                CameraSettingsFragment fragment9 = this.owner;
                float bufferFactor = value.toString().isEmpty() ? 0.0f : parseFloat(value.toString());
                // Accepts only plain decimals strictly between 1 and 2: "1.5" passes, while "1",
                // "2", "-1.5" and "1e0" fail.
                if (value.toString().isEmpty() || !value.toString().matches("^[0-9]*\\.?[0-9]*$") || bufferFactor <= 1.0f || bufferFactor >= 2.0f) {
                    Toast.makeText(fragment9.i(), value + " is not a valid value!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case 3:
                CameraSettingsFragment fragment10 = this.owner;
                float cameraHeight = value.toString().isEmpty() ? 0.0f : parseFloat(value.toString());
                // Accepts plain decimals from 0 to 100 inclusive: "0", "12.5" and "100" pass,
                // while "100.1" fails.
                if (value.toString().isEmpty() || !value.toString().matches("^[0-9]*\\.?[0-9]*$") || cameraHeight < 0.0f || 100.0f < cameraHeight) {
                    Toast.makeText(fragment10.i(), value + " is not a valid value!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case 2:
                CameraSettingsFragment fragment11 = this.owner;
                float minCaptureRate = value.toString().isEmpty() ? 0.0f : parseFloat(value.toString());
                // Accepts optionally signed whole numbers within plus or minus 1e9. A lone "-"
                // matches the pattern but fails parsing, becomes negative infinity and is
                // rejected.
                if (value.toString().isEmpty() || !value.toString().matches("-?\\d*") || !((-1.0E9f <= minCaptureRate) && minCaptureRate <= 1.0E9f)) {
                    Toast.makeText(fragment11.i(), value + " is not a valid value!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case 1:
                CameraSettingsFragment fragment12 = this.owner;
                int lowStorage = value.toString().isEmpty() ? 0 : parseInt(value.toString());
                // Whole numbers from 0 to 3000 inclusive. "-5" passes the pattern and is then
                // rejected by the range.
                if (value.toString().isEmpty() || !value.toString().matches("-?\\d*") || !(0 <= lowStorage && lowStorage <= 3000)) {
                    Toast.makeText(fragment12.i(), value + " is not a valid value!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case 0:
                CameraSettingsFragment fragment13 = this.owner;
                int imageQuality = value.toString().isEmpty() ? 0 : parseInt(value.toString());
                // Whole numbers from 0 to 100 inclusive: "85" passes and "101" fails.
                if (value.toString().isEmpty() || !value.toString().matches("-?\\d*") || !(0 <= imageQuality && imageQuality <= 100)) {
                    Toast.makeText(fragment13.i(), value + " is not a valid value!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            default:
                CameraSettingsFragment fragment7 = this.owner;
                // Every other kind is the token field.
                if (value.toString().isEmpty()) {
                    Toast.makeText(fragment7.i(), "Input can't be empty.", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Check token validity
                    AppCompatActivity activity = fragment7.i();
                    // With no activity the check is skipped, but the value is still accepted.
                    if (activity != null) {
                        if (NetworkUtils.isInternetAvailable(activity)) {
                            // The check runs off the main thread while this method returns true at
                            // once, so the token is stored before its validity is known.
                            Executors.newSingleThreadExecutor().execute(new TokenCheckTask(fragment7, activity, value, 3));
                        } else {
                            // Internet is not available
                            // Token validity unchecked
                            fragment7.editToken.setSummary("Token validity not checked");
                            Toast.makeText(fragment7.i(), "Unable to check token validity. Couldn't connect to the internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return true;
        }
    }
}
