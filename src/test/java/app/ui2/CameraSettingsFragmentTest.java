/*
 * Tests the camera settings fragment hosted by SettingsActivity: its per-key validators, the
 * licence gate on the post-capture option, and sign-in against a local HTTP host on port 8091. A
 * class-level step starts that host as a separate process, unless something already listens there.
 * Before each test, one back camera is registered, the sign-in base URL is redirected through an
 * endpoint preference, and a fresh activity is built. Changes go through callChangeListener, so
 * the tests check each validator's boolean and read refusals from the latest toast or dialog.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.melsatro.app.SettingsActivity;

import java.io.File;
import java.net.Socket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings screen: validators, licence gate, and sign-in against the ArcGIS stand-in (port 8091). */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsFragmentTest {
    /**
     * The endpoint preference redirects to this base URL. Its port must match the one standIn
     * launches and open probes.
     */
    static final String STAND_IN = "http://127.0.0.1:8091";
    CameraSettingsFragment fragment;
    SharedPreferences prefs;

    @BeforeClass
    public static void standIn() throws Exception {
        // Probes up to 600 times, 200 ms apart, for about two minutes. The server is launched only
        // after the first probe fails, so a host that is already running is reused. Its output and
        // errors go to a log file under target.
        for (int i = 0; i < 600 && !open(); i++) {
            if (i == 0) {
                new ProcessBuilder("java", "../stubs/arcgis/ArcGisOnline.java", "8091").redirectErrorStream(true)
                        .redirectOutput(new File("target/arcgis-settings.log")).start();
            }
            Thread.sleep(200);
        }
    }

    /**
     * A plain TCP connect counts as ready; the socket is closed at once.
     */
    static boolean open() {
        try (Socket ignored = new Socket("127.0.0.1", 8091)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // One back camera: the camera list must not need a second one.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The camera is registered under id "0", which is the id the first camera list entry is
        // expected to show.
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Committed synchronously so the redirect is stored before the fragment is created and
        // reads it.
        prefs.edit().putString("endpoint:https://www.arcgis.com", STAND_IN).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (CameraSettingsFragment) activity.getSupportFragmentManager().findFragmentById(com.melsatro.app.R.id.fragment_containers);
    }

    /**
     * callChangeListener runs the preference's change listener without storing anything. Its
     * return value is the validator's verdict, so a refused value leaves the stored one as it was.
     */
    boolean change(String key, String value) {
        Preference preference = fragment.findPreference(key);
        return preference.callChangeListener(value);
    }

    @Test
    public void numberFieldGoesThroughItsValidator() {
        assertEquals("0 - Lens Facing Back", fragment.listCamera.getEntries()[0].toString());
        // 50 passes and 150 fails, so the limit lies between them. Non-numeric text fails too.
        // Each refusal shows a toast naming the value.
        assertTrue(change("prefImgQuality", "50"));
        assertFalse(change("prefImgQuality", "150"));
        assertEquals("150 is not a valid value!", ShadowToast.getTextOfLatestToast());
        assertFalse(change("prefImgQuality", "abc"));
        assertEquals("abc is not a valid value!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validatorRulesRefuseBadInput() {
        // Each pair is a key and a value its validator must refuse. They cover out-of-range
        // numbers, a lone dot, a sign, a dotted name, a slash, an empty tag between commas, and
        // empty account and SAS values.
        String[][] refused = {{"prefLowStorageThreshold", "3001"}, {"prefMCR", "1.5"}, {"prefCameraHeight", "."},
                {"prefBufferFactor", "2"}, {"prefNearDistance", "+5"}, {"prefFarDistance", "10001"},
                {"prefNamePrefix", "Road 1.2"}, {"prefDescription", "a/b"}, {"prefTags", "a,,b"},
                {"prefAccountName", ""}, {"prefReadSAS", ""}};
        for (String[] input : refused) {
            assertFalse(input[0] + "=" + input[1], change(input[0], input[1]));
        }
        // A SAS with an empty se parameter is accepted and leaves the summary empty. With an se
        // value, the summary reports it as the expiry.
        assertTrue(change("prefReadSAS", "sp=r&se=&sig=x"));
        assertEquals("", fragment.editReadSas.getSummary().toString());
        assertTrue(change("prefReadSAS", "sp=r&se=2030-01-01&sig=x"));
        assertEquals("Expires on 2030-01-01", fragment.editReadSas.getSummary().toString());
        // The summary keeps only the first letter followed by five asterisks; for this nine-letter
        // name the asterisk count does not follow the length.
        assertTrue(change("prefAccountName", "mystorage"));
        assertEquals("m*****", fragment.editAccountName.getSummary().toString());
    }

    @Test
    public void licenceGateRefusesMadeUpCodes() {
        for (String code : new String[]{"ABCD", "ZZZZZZZZZZZZ"}) {
            prefs.edit().putString("authentication", code).commit();
            // With a code that is not accepted, choosing the first post-capture option must raise
            // the License Required dialog.
            fragment.listPostCapture.setValue(fragment.postCaptureOptions[0]);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("License Required", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // Confirming the dialog must set the option back to "Transfer Manually".
            // ShadowDialog.reset clears the latest dialog so the next code's round cannot see this
            // one.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Transfer Manually", prefs.getString("prefPostCapture", ""));
            ShadowDialog.reset();
        }
    }

    /** Changes the password and waits for the sign-in's answer dialog. */
    AlertDialog signIn(String password) throws Exception {
        // The user name is set first because the password change is what starts the sign-in. The
        // loop then polls up to 100 times, 100 ms apart, until a showing dialog has a non-empty
        // message.
        fragment.editUsername.setText("fieldlead");
        assertTrue(change("prefPassword", password));
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            if (message != null && dialog.isShowing() && message.getText().length() > 0) {
                return (AlertDialog) dialog;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no sign-in answer");
    }

    @Test
    public void signInWithGoodPasswordSavesToken() throws Exception {
        // After the answer to this accepted password is confirmed, isLoggedIn must be true and a
        // token must be stored.
        AlertDialog dialog = signIn("Lens-2024");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("isLoggedIn", false));
        assertFalse(prefs.getString("token", "").isEmpty());
    }

    @Test
    public void signInWithBadPasswordFails() throws Exception {
        // A refused password must leave both isLoggedIn and token unset.
        AlertDialog dialog = signIn("wrong-password");
        assertEquals("Unable to generate token.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(prefs.getBoolean("isLoggedIn", false));
        assertEquals("", prefs.getString("token", ""));
    }
}
