/*
 * Tests the about screen's version check and download against a local HTTP host on port 8092. Each
 * test first posts the version that host should report. It then opens AboutActivity, taps verify
 * and polls the main looper until an answer dialog replaces the processing dialog. The download
 * test goes on to click Download and compares the saved file byte for byte with the host's copy.
 */
package app.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melsatro.app.AboutActivity;
import com.melsatro.app.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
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
import org.robolectric.shadows.ShadowEnvironment;

/** About screen against the vendor host stand-in (stubs/vendor/VendorHost.java on port 8092). */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    static final String HOST = "http://127.0.0.1:8092";

    @Before
    public void pointTheVendorHostsAtTheStandIn() {
        // The tests rely on the app reading "endpoint:" plus a base URL as a redirect for that
        // base. commit() writes synchronously, so both entries exist before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("endpoint:https://www.vendor.example", HOST)
                .putString("endpoint:https://downloads.example", HOST).commit();
    }

    @Test
    public void versionCheckOffersADownloadOnlyForANewerVersion() throws Exception {
        AlertDialog newer = checkWhileTheHostAnswers("1.0.0");
        assertEquals("Download", newer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(message(newer).contains("Latest version: 1.0.0"));

        AlertDialog same = checkWhileTheHostAnswers("0.9.3");
        assertEquals("OK", same.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(message(same).contains("Latest version: 0.9.3"));
    }

    @Test
    public void downloadWritesTheServedFile() throws Exception {
        // Gives Environment a writable external directory, so the public Downloads folder resolves
        // during the test.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AlertDialog offer = checkWhileTheHostAnswers("1.0.0");
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download counts as finished when the latest showing dialog contains btn_close. The
        // returned dialog is unused; await only blocks until then.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.btn_close) != null ? d : null;
        });
        File written = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SurveyApp.apk");
        byte[] served;
        try (InputStream in = new URL(HOST + "/Downloads/SurveyApp.apk").openStream()) {
            served = in.readAllBytes();
        }
        // A tiny body would make the byte comparison below prove little.
        assertTrue(served.length > 4096);
        assertArrayEquals(served, Files.readAllBytes(written.toPath()));
    }

    private AlertDialog checkWhileTheHostAnswers(String latest) throws Exception {
        // The host must answer 204, confirming it stored the posted version before the app asks
        // for it.
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/__settings/latest-version").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(latest.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(204, c.getResponseCode());

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("0.9.3", ((TextView) activity.findViewById(R.id.aboutAppVersion)).getText().toString());
        // The click shows the processing dialog at once, so it is the latest dialog before any
        // network answer arrives.
        activity.findViewById(R.id.btnVerify).performClick();
        Dialog processing = ShadowDialog.getLatestDialog();
        assertTrue(processing.isShowing());
        // Only a showing dialog other than the processing one matches, compared by reference, so
        // the progress dialog cannot end the wait.
        AlertDialog answer = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != processing && d.isShowing() ? (AlertDialog) d : null;
        });
        assertFalse(processing.isShowing());
        return answer;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Polls up to 200 times, 50 ms apart, for about ten seconds. Each round idles the main looper
     * so that callbacks posted by background work run before the check. The first non-null value
     * ends the wait, and running out of rounds fails the test.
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
