/*
 * Drives the registration screens of RegistrationActivity end to end under Robolectric. Setup
 * points the activity's endpoint at HOST. Each test then opens a screen through a hub button
 * (web_sharing for the form, bluetooth_sharing for the licence code), fills views, clicks and
 * idles the main looper. Results are read back from dialogs, toasts, shared preferences, the
 * server's received log and view texts. await polls for those results between looper runs, because
 * the network reply and the QR scan finish off the main thread.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsatro.app.R;
import com.melsatro.app.RegistrationActivity;

import app.config.AppPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Licencing screen: registration form against the vendor host stand-in (port 8092), licence code, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    static final String HOST = "http://127.0.0.1:8092";
    RegistrationActivity activity;

    @Before
    public void openTheHub() {
        // Stores HOST under the endpoint key in default preferences before the activity is built,
        // so the registration request goes to the server whose /__received log the submit test
        // reads back.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("endpoint:https://www.vendor.example", HOST).commit();
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    }

    @Test
    public void submitSendsTheFormToTheVendorHost() throws Exception {
        activity.findViewById(R.id.web_sharing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The nanoTime suffix makes the address unique per run, so finding it in the received log
        // proves this submission arrived rather than an earlier one.
        String email = "reg" + System.nanoTime() + "@example.org";
        set(R.id.melsatro_registration_form_text2, "Ada Field");
        set(R.id.melsatro_registration_form_text3, "Survey Org");
        activity.findViewById(R.id.melsatro_registration_form_checkbox1).performClick();

        // This first submit has no email yet, and the assertion requires that no dialog is
        // showing, meaning the incomplete form was not accepted.
        activity.findViewById(R.id.melsatro_registration_form_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        set(R.id.melsatro_registration_form_text4, email);
        activity.findViewById(R.id.melsatro_registration_form_button).performClick();
        // Waits for a showing dialog whose message mentions registration. Dismissing that dialog
        // at the end must leave the hub fragment as backHandler.
        Dialog done = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return message != null && message.getText().toString().contains("registration") ? d : null;
        });
        String received = get(HOST + "/__received");
        assertTrue(received, received.contains(email) && received.contains("Survey Org") && received.contains("/api/register"));
        SharedPreferences regCode = activity.getSharedPreferences("RegCode", 0);
        assertEquals(email, regCode.getString("registration_email", null));
        done.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.backHandler instanceof RegistrationHubFragment);
    }

    @Test
    public void formSumsCapturesSkippingAnEmptyCount() throws Exception {
        // Writes two session folders under Captured, one with an empty count and one with 7. The
        // summary must read 7, so the empty value adds nothing and does not stop the count.
        String[] counts = {"NumberOfCaptures=", "NumberOfCaptures=7"};
        for (int i = 0; i < counts.length; i++) {
            File session = new File(AppPaths.appDir, "Captured/session" + i);
            session.mkdirs();
            Files.write(new File(session, "session_summary.txt").toPath(), (counts[i] + "\n").getBytes(StandardCharsets.UTF_8));
        }
        activity.findViewById(R.id.web_sharing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String summary = ((TextView) activity.findViewById(R.id.dynamic_registration_details_text)).getText().toString();
        assertTrue(summary, summary.contains("Images captured: 7"));
    }

    @Test
    public void madeUpLicenceCodesAreRefused() {
        activity.findViewById(R.id.bluetooth_sharing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tries codes of 4, 12 and 13 characters. Each must get the same refusal toast, and
        // afterwards the authentication preference must still be empty, so nothing was stored.
        for (String code : new String[]{"K7QZ", "ZX81QW7PLM2A", "TZX81QW7PLM2A"}) {
            set(R.id.codeInput, code);
            activity.findViewById(R.id.submitButton).performClick();
            assertEquals(code, "Please provide valid license code.", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("authentication", ""));
    }

    @Test
    public void scanningAQrCodeFillsTheCodeField() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String text = "QR-" + System.nanoTime();
        // Builds a 240 by 240 QR matrix for a unique text and writes it as a binary PGM: a P5
        // header, then one byte per pixel, 0 for a dark module and 255 for a light one.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        ByteArrayOutputStream pgm = new ByteArrayOutputStream();
        pgm.write(("P5\n" + m.getWidth() + " " + m.getHeight() + "\n255\n").getBytes(StandardCharsets.US_ASCII));
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pgm.write(m.get(x, y) ? 0 : 255);
            }
        }
        File frame = File.createTempFile("qrcode", ".pgm");
        Files.write(frame.toPath(), pgm.toByteArray());
        // The test relies on the camera frame source reading the image from the path in this
        // system property. The scan passes only when codeInput ends up holding exactly the encoded
        // text.
        System.setProperty("camerax.frames", frame.getPath());

        activity.findViewById(R.id.bluetooth_sharing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_scan_qr).performClick();
        TextView codeInput = activity.findViewById(R.id.codeInput);
        await(() -> text.equals(codeInput.getText().toString()) ? text : null);
    }

    private void set(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs the main looper and then asks the condition, up to 200 times with 50 ms sleeps, so
     * about 10 s plus looper time. Conditions return null for not yet, the first non-null value is
     * returned, and an AssertionError ends the test on timeout.
     */
    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
