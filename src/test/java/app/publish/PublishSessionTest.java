/*
 * Robolectric tests that publish recorded sessions to a local ArcGIS Online-style REST server on
 * port 8091, which is started as a separate Java process unless something already listens there.
 * Each test builds a four-frame session with session() and sets preferences with activity(). It
 * then publishes through ManageActivity or PublishOrchestrator and checks three things: the
 * features and attachments, read through get() and featuresWithAttachments(), and the batch row in
 * PublishToCloud.log or .try. Failures are forced through the server's
 * /__settings/attachment-status switch, which every test resets to 200 in a finally block.
 */
package app.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.callback.ProgressCallback;
import app.config.AppPaths;
import app.config.ServiceNameResult;
import app.device.AppUtils;
import app.scan.LogFileManager;
import app.ui2.AppState;
import app.ui2.TransferKind;

/**
 * Publishing a recorded session to the ArcGIS Online stand-in (stubs/arcgis, port 8091), through
 * the path the Manage screen runs once its licence gate has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishSessionTest {
    /**
     * Base URL for both the endpoint overrides in activity() and the direct queries in get().
     */
    static final String STAND_IN = "http://127.0.0.1:8091";
    static final String USER = "surveyor";
    /** Keeps service names apart when the stand-in outlives a run. */
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /**
     * Stays null when a server that is already listening is reused, so stopStandIn destroys only a
     * process this class started.
     */
    static Process standIn;

    @BeforeClass
    public static void standIn() throws Exception {
        // A server already on the port, for instance one left by an earlier run, is used as it is.
        if (open()) {
            return;
        }
        // Runs the server source file directly with the java launcher, relative to the working
        // directory; output and errors are merged into a log under target.
        standIn = new ProcessBuilder("java", "../stubs/arcgis/ArcGisOnline.java", "8091").redirectErrorStream(true)
                .redirectOutput(new File("target/arcgis-stand-in.log")).start();
        // Polls up to 600 times, 200 ms apart, which is about two minutes; if the port never
        // opens, the loop just ends and the first request of a test fails.
        for (int i = 0; i < 600 && !open(); i++) {
            Thread.sleep(200);
        }
    }

    @AfterClass
    public static void stopStandIn() {
        if (standIn != null) {
            standIn.destroy();
        }
    }

    static boolean open() {
        // A successful TCP connect is the readiness check; try-with-resources closes the socket at
        // once.
        try (Socket ignored = new Socket("127.0.0.1", 8091)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Track bearing of the sessions made here: each second 1e-4° north and 1.35e-4° east at 45.1° N. */
    static final double BEARING = Math.toDegrees(Math.atan2(Math.cos(Math.toRadians(45.1)) * 1.35, 1.0));

    /**
     * Session with frames 1-3 in a tar and a fourth recorded frame the tar lacks, recorded along a
     * straight track as the recorder writes it: frames and fixes on the wall clock (TLUnix, TGunix),
     * FTime in seconds since the start, the fixes' own GPS clock apart from the wall clock.
     */
    static String session(String name) throws Exception {
        // Inside AppPaths.rootDir/Captured, the folder that activity() sets as sessionRoot.
        File dir = new File(AppPaths.rootDir + "/Captured/" + name);
        new File(dir, "captures_tar").mkdirs();
        // The tar holds only frames 1 to 3, which is why the publish assertions expect three
        // features.
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new FileOutputStream(new File(dir, "captures_tar/frame_0001.tar")))) {
            for (int i = 1; i <= 3; i++) {
                // ISO_8859_1 turns each char into exactly one byte.
                byte[] jpeg = ("\u00ff\u00d8 frame " + i + " \u00ff\u00d9").getBytes(StandardCharsets.ISO_8859_1);
                TarArchiveEntry entry = new TarArchiveEntry("frame_000" + i + ".jpg");
                // A tar entry needs its size before its data is written.
                entry.setSize(jpeg.length);
                tar.putArchiveEntry(entry);
                tar.write(jpeg);
                tar.closeArchiveEntry();
            }
        }
        Files.write(new File(dir, "frame_start.jpg").toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, (byte) 0xff, (byte) 0xd9});
        StringBuilder meta = new StringBuilder("FrameName,Timestamp,AcquisitionDate,FTime,Latitude,Longitude,Altitude,Speed_mps,Heading,Accuracy_m,SharpnessF,TLUnix\n");
        StringBuilder loc = new StringBuilder("Timestamp,AcquisitionDate,GPSTime,GTime,Latitude,Longitude,Altitude,Speed_mps,Heading,Accuracy_m,TGunix\n");
        for (int i = 1; i <= 4; i++) {
            // Frame i is i seconds after the base on each clock; the wall and GPS bases differ by
            // 100,000,000,000 ms, so the two clocks never share a value.
            long t = 1_800_000_000_000L + i * 1000L;
            long gps = 1_700_000_000_000L + i * 1000L;
            // Frame 1 sits at about 45.1001, 7.600135; each frame adds 1e-4 in latitude and
            // 1.35e-4 in longitude, which is the straight track that BEARING describes.
            String position = (45.1 + i * 1e-4) + "," + (7.6 + i * 1.35e-4);
            // The Heading column is always 90.0, far from BEARING, so the cameraheading assertions
            // can pass only if the heading comes from the positions.
            meta.append("frame_000").append(i).append(".jpg,").append(i * 1_000_000_000L).append(",2024-01-01 10:10:1").append(i).append(',')
                    .append(i).append(',').append(position).append(",520.0,5.0,90.0,3.0,0.8,").append(t).append('\n');
            // Location rows share the Timestamp and position of the metadata row and carry the
            // same wall clock as TGunix.
            loc.append(i * 1_000_000_000L).append(",2024-01-01 10:10:1").append(i).append(',').append(gps).append(',').append(gps).append(',')
                    .append(position).append(",520.0,5.0,90.0,3.0,").append(t).append('\n');
        }
        Files.write(new File(dir, "captures_metadata.gxmea").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "location.csv").toPath(), loc.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "session_summary.txt").toPath(), "Frames=4\nDistance=12 m\n".getBytes(StandardCharsets.UTF_8));
        // A 4000 by 3000 px sensor with a focal length of 3000 px yields the field-of-view values
        // asserted in the first test.
        Files.write(new File(dir, "session_settings.txt").toPath(), "SensorSizeX=4000\nSensorSizeY=3000\nFX_px=3000.0\nFY_px=3000.0\nOffsetAngle=0\n".getBytes(StandardCharsets.UTF_8));
        return dir.getPath();
    }

    static ManageActivity activity() {
        // Built with get() and no setup(), so no lifecycle callbacks run; the tests call its
        // methods directly.
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Keys starting with endpoint: send both public ArcGIS hosts to the local server, and the
        // password is stored in the form AppUtils.xorCipher gives. commit is used, not apply, so
        // the values are written before a worker thread reads them.
        prefs.edit().putString("endpoint:https://www.arcgis.com", STAND_IN).putString("endpoint:https://tasks.arcgisonline.com", STAND_IN)
                .putString("prefUsername", USER).putString("prefPassword", AppUtils.xorCipher(USER, "field-pass"))
                .putString("prefPostCapture", "Publish to ArcGIS Online").putString("prefNameAs", "Prefix_Date_Time")
                .putString("prefImageAs", "attachments in arcgis online").commit();
        // This field is static, so it also holds for every ManageActivity built later in the same
        // test.
        ManageActivity.sharedPrefs = prefs;
        activity.sessionRoot = AppPaths.rootDir + "/Captured";
        return activity;
    }

    static JsonObject get(String path) throws Exception {
        String token;
        // Every call first fetches a fresh token, so each query costs two requests.
        try (java.io.InputStream in = new URL(STAND_IN + "/sharing/rest/generateToken?f=json&username=" + USER + "&password=x").openStream()) {
            token = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("token").getAsString();
        }
        // Uses & when the path already has a query and ? otherwise; for example, "/x?where=1"
        // becomes "/x?where=1&f=json&token=" followed by the token.
        try (java.io.InputStream in = new URL(STAND_IN + path + (path.contains("?") ? "&" : "?") + "f=json&token=" + token).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Features of the layer and how many attachments each has, as "name:count" sorted by name. */
    static String featuresWithAttachments(String service) throws Exception {
        String layer = "/arcgis/rest/services/" + service + "/FeatureServer/0";
        // where=1%3D1 is the URL-encoded condition 1=1, which selects every feature.
        JsonArray features = get(layer + "/query?where=1%3D1&outFields=*").getAsJsonArray("features");
        java.util.TreeMap<String, Integer> byName = new java.util.TreeMap<>();
        for (int i = 0; i < features.size(); i++) {
            JsonObject attributes = features.get(i).getAsJsonObject().getAsJsonObject("attributes");
            // One attachment query per feature, by its OBJECTID.
            JsonArray groups = get(layer + "/queryAttachments?objectIds=" + attributes.get("OBJECTID").getAsInt()).getAsJsonArray("attachmentGroups");
            int count = 0;
            for (int g = 0; g < groups.size(); g++) {
                JsonArray infos = groups.get(g).getAsJsonObject().getAsJsonArray("attachmentInfos");
                for (int a = 0; a < infos.size(); a++) {
                    // Each attachment must be named after its feature plus .jpg, or the test fails
                    // here.
                    assertEquals(attributes.get("name").getAsString() + ".jpg", infos.get(a).getAsJsonObject().get("name").getAsString());
                    count++;
                }
            }
            // merge sums the counts, so a feature added twice shows as one entry with the combined
            // count, such as frame_0001=2.
            byName.merge(attributes.get("name").getAsString(), count, Integer::sum);
        }
        // TreeMap ordering gives the sorted form, for example {frame_0001=1, frame_0002=1}.
        return byName.toString();
    }

    /**
     * Discards progress messages.
     */
    static final ProgressCallback PROGRESS = message -> { };

    @Test
    public void publishesSessionAsFeaturesWithAttachments() throws Exception {
        // The published service is this name plus _OIL.
        String name = "Road" + RUN + "_20240101T101010";
        String sessionPath = session(name);
        ManageActivity activity = activity();

        publish(activity, name);

        // Frame 4 has metadata but no image in the tar, so three features are expected.
        assertEquals("{frame_0001=1, frame_0002=1, frame_0003=1}", featuresWithAttachments(name + "_OIL"));
        // A successful publish through the activity moves the session from Captured to Published.
        assertFalse(new File(sessionPath).exists());
        File published = new File(AppPaths.rootDir + "/Published/" + name);
        List<String> batchLog = Files.readAllLines(new File(published, "PublishToCloud.log").toPath());
        // Row 1, after the header, is the batch row; in ",oil,1,3,1,1," the flag after the type
        // marks features added and the last flag marks images added, as the resume tests below
        // rewrite them.
        assertEquals("frame_0001-frame_0003,3,oil,1,3,1,1," + name + ",Prefix_Date_Time", batchLog.get(1));

        // Heading along the track from the GPS log (the first frame has no earlier one to take the
        // direction of travel from); field of view from the camera settings.
        JsonArray features = get("/arcgis/rest/services/" + name + "_OIL/FeatureServer/0/query?where=1%3D1&outFields=*").getAsJsonArray("features");
        for (int i = 0; i < features.size(); i++) {
            JsonObject attributes = features.get(i).getAsJsonObject().getAsJsonObject("attributes");
            if (!attributes.get("name").getAsString().equals("frame_0001")) {
                // A 1.5° tolerance around the bearing of about 43.6°; frame 4 is absent, so frames
                // 2 and 3 are the ones checked.
                assertEquals(BEARING, attributes.get("cameraheading").getAsDouble(), 1.5);
            }
            // Delta 0 demands exactly the one-decimal values: 2·atan(2000/3000) ≈ 67.38° and
            // 2·atan(1500/3000) ≈ 53.13°, rounded.
            assertEquals(67.4, attributes.get("horizontalfieldofview").getAsDouble(), 0);
            assertEquals(53.1, attributes.get("verticalfieldofview").getAsDouble(), 0);
        }
    }

    static void publish(ManageActivity activity, String name) throws InterruptedException {
        Thread worker = new Thread(() -> activity.publishWithService(name, TransferKind.OIL, PROGRESS));
        worker.start();
        // Waits up to 300 s; if the worker overruns, join just returns and the assertions see a
        // partial publish.
        worker.join(300_000);
    }

    @Test
    public void attachmentAnsweredWithAnHttpErrorFailsTheBatchUntilResumed() throws Exception {
        String name = "Path" + RUN + "_20240103T090000";
        String sessionPath = session(name);
        ManageActivity activity = activity();
        // Makes the server answer attachment uploads with 503; the finally block restores 200 even
        // if publish throws, so later tests see a normal server.
        new URL(STAND_IN + "/__settings/attachment-status?status=503").openStream().close();
        try {
            publish(activity, name);
        } finally {
            new URL(STAND_IN + "/__settings/attachment-status?status=200").openStream().close();
        }
        // A failed batch leaves PublishToCloud.try rather than .log, and the session stays in
        // Captured.
        File tried = new File(sessionPath, "PublishToCloud.try");
        // Compared with the success row, features are flagged as added while the image count and
        // the images flag are both 0.
        assertEquals("frame_0001-frame_0003,3,oil,1,0,1,0," + name + ",Prefix_Date_Time", Files.readAllLines(tried.toPath()).get(1));
        assertTrue(new File(sessionPath).exists());

        // The Manage screen's resume prompt (all-files access granted), answered "resume".
        ShadowEnvironment.addExternalDir(activity.getCacheDir() + "/external");
        // App-op checks need the package to belong to the calling uid, so it is registered before
        // the mode is set.
        shadowOf(activity.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), activity.getPackageName());
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Binder.getCallingUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // This screen is fully set up, unlike activity(), and the looper is drained so that its
        // start-up work finishes first.
        ManageActivity screen = Robolectric.buildActivity(ManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.sessionRoot = AppPaths.rootDir + "/Captured";
        // Given the .try file, the screen should show its resume prompt.
        screen.checkPreviousSession(tried, null, name, TransferKind.OIL, PROGRESS, sessionPath);
        assertEquals("Resume Session Publishing", screen.dialogTitle.getText().toString());
        // Answering resume goes through the button whose id is dialog_button_cancel.
        screen.progressDialog.findViewById(R.id.dialog_button_cancel).performClick();
        // An empty task submitted after the resumed publish completes only after it when the
        // executor runs tasks in order, so get() waits for that publish, up to 300 s.
        screen.executor.submit(() -> { }).get(300, java.util.concurrent.TimeUnit.SECONDS);

        // Resuming gives the same end state as a clean publish.
        assertEquals("{frame_0001=1, frame_0002=1, frame_0003=1}", featuresWithAttachments(name + "_OIL"));
        assertFalse(new File(sessionPath).exists());
    }

    @Test
    public void resumeReplacesTheFailedBatch() throws Exception {
        String name = "Lane" + RUN + "_20240102T080000";
        String sessionPath = session(name);
        ManageActivity activity = activity();
        SharedPreferences prefs = ManageActivity.sharedPrefs;
        // The app's app.scan LogFileManager, writing publish.log in the session folder; it is
        // closed at the end of the test.
        LogFileManager log = new LogFileManager(sessionPath + "/publish.log");
        // Calls PublishOrchestrator directly, bypassing the activity; the session stays in
        // Captured, which the later reads of PublishToCloud.log from sessionPath rely on.
        ServiceNameResult first = (ServiceNameResult) new PublishOrchestrator().publish(sessionPath, sessionPath + "/OIC_LT", PROGRESS, activity, prefs,
                "OIL", new ResumeHandle(activity, new boolean[1]), log);
        assertTrue(first.success);

        // The batch as an interrupted run leaves it: its row marked failed in PublishToCloud.try.
        File done = new File(sessionPath, "PublishToCloud.log");
        List<String> rows = Files.readAllLines(done.toPath());
        // Marks both features and images as not added, keeping the count of 3.
        rows.set(1, rows.get(1).replace(",oil,1,3,1,1,", ",oil,0,3,1,0,"));
        Files.write(new File(sessionPath, "PublishToCloud.try").toPath(), rows);
        // With the .log gone, only the .try remains, which is the state a resume starts from.
        done.delete();

        ServiceNameResult resumed = (ServiceNameResult) new PublishOrchestrator().publish(sessionPath, sessionPath + "/OIC_LT", PROGRESS, activity, prefs,
                "OIL", new ResumeHandle(activity, new boolean[1]), log);
        log.close();

        assertTrue(resumed.message, resumed.success);
        // Still one feature and one attachment per frame: the resume replaced the batch instead of
        // adding to it.
        assertEquals("{frame_0001=1, frame_0002=1, frame_0003=1}", featuresWithAttachments(name + "_OIL"));
        // The success row is written back to the .log.
        assertEquals("frame_0001-frame_0003,3,oil,1,3,1,1," + name + ",Prefix_Date_Time", Files.readAllLines(done.toPath()).get(1));
    }

    @Test
    public void resumeRedoesTheHalfOfTheBatchThatFailed() throws Exception {
        String name = "Ride" + RUN + "_20240105T080000";
        String sessionPath = session(name);
        ManageActivity activity = activity();
        LogFileManager log = new LogFileManager(sessionPath + "/publish.log");
        // This first publish writes the .log that each round below rewrites.
        assertTrue(resume(activity, sessionPath, log, "OIL").success);
        // The layer pages its answers at two records, fewer than the batch holds.
        get("/arcgis/rest/admin/services/" + name + "_OIL/FeatureServer/0/updateDefinition?updateDefinition=%7B%22maxRecordCount%22%3A2%7D");

        File done = new File(sessionPath, "PublishToCloud.log");
        // Features added but images not, then images added but features not.
        for (String statuses : new String[]{",oil,1,3,1,0,", ",oil,0,3,1,1,"}) {
            List<String> rows = Files.readAllLines(done.toPath());
            // Each round starts from the success row the previous round wrote; if a round left
            // none, the replace would change nothing.
            rows.set(1, rows.get(1).replace(",oil,1,3,1,1,", statuses));
            Files.write(new File(sessionPath, "PublishToCloud.try").toPath(), rows);
            done.delete();
            // Only the features-only case ends in 0: it first resumes with uploads still failing
            // and must fail, then resumes normally.
            if (statuses.endsWith("0,")) {
                // Images that fail again leave the batch failed.
                new URL(STAND_IN + "/__settings/attachment-status?status=503").openStream().close();
                try {
                    assertFalse(resume(activity, sessionPath, log, "OIL").success);
                } finally {
                    new URL(STAND_IN + "/__settings/attachment-status?status=200").openStream().close();
                }
            }

            ServiceNameResult resumed = resume(activity, sessionPath, log, "OIL");

            // Including statuses in the message shows which round failed.
            assertTrue(statuses + resumed.message, resumed.success);
            assertEquals("{frame_0001=1, frame_0002=1, frame_0003=1}", featuresWithAttachments(name + "_OIL"));
            // Exactly three features: redoing the images half must not add the features again.
            assertEquals(3, get("/arcgis/rest/services/" + name + "_OIL/FeatureServer/0/query?where=1%3D1").getAsJsonArray("features").size());
            assertEquals("frame_0001-frame_0003,3,oil,1,3,1,1," + name + ",Prefix_Date_Time", Files.readAllLines(done.toPath()).get(1));
        }
        log.close();
    }

    static ServiceNameResult resume(ManageActivity activity, String sessionPath, LogFileManager log, String ppType) {
        // ppType picks the service and the row type: "OIC" gives the _OIC service and oic in the
        // batch row.
        return (ServiceNameResult) new PublishOrchestrator().publish(sessionPath, sessionPath + "/OIC_LT", PROGRESS, activity, ManageActivity.sharedPrefs,
                ppType, new ResumeHandle(activity, new boolean[1]), log);
    }

    @Test
    public void resumeReplacesTheFailedBatchOfACatalog() throws Exception {
        String name = "Yard" + RUN + "_20240109T080000";
        String sessionPath = session(name);
        ManageActivity activity = activity();
        LogFileManager log = new LogFileManager(sessionPath + "/publish.log");
        assertTrue(resume(activity, sessionPath, log, "OIC").success);
        File done = new File(sessionPath, "PublishToCloud.log");
        List<String> rows = Files.readAllLines(done.toPath());
        // The same failure rewrite as for OIL, with the oic type.
        rows.set(1, rows.get(1).replace(",oic,1,3,1,1,", ",oic,0,3,1,0,"));
        Files.write(new File(sessionPath, "PublishToCloud.try").toPath(), rows);
        done.delete();

        ServiceNameResult resumed = resume(activity, sessionPath, log, "OIC");
        log.close();

        assertTrue(resumed.message, resumed.success);
        String layer = "/arcgis/rest/services/" + name + "_OIC/FeatureServer/0";
        assertEquals(3, get(layer + "/query?where=1%3D1").getAsJsonArray("features").size());
        // With objectIds empty, three attachment groups are expected, one per frame.
        assertEquals(3, get(layer + "/queryAttachments?objectIds=").getAsJsonArray("attachmentGroups").size());
    }

    @Test
    public void headingsNearThePrimeMeridianFollowTheTrack() throws Exception {
        String name = "Quay" + RUN + "_20240106T090000";
        String sessionPath = session(name);
        // The same track 0.1° east of Greenwich instead of 7.6°.
        for (String file : new String[]{"captures_metadata.gxmea", "location.csv"}) {
            java.nio.file.Path path = new File(sessionPath, file).toPath();
            // Every longitude starts with 7.6, so replacing ",7.6" moves them all, for example
            // 7.600135 to 0.100135.
            Files.write(path, new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace(",7.6", ",0.1").getBytes(StandardCharsets.UTF_8));
        }

        publish(activity(), name);

        JsonArray features = get("/arcgis/rest/services/" + name + "_OIL/FeatureServer/0/query?where=1%3D1&outFields=*").getAsJsonArray("features");
        // Three features, as frame 4 has no image.
        assertEquals(3, features.size());
        for (int i = 0; i < features.size(); i++) {
            JsonObject attributes = features.get(i).getAsJsonObject().getAsJsonObject("attributes");
            if (!attributes.get("name").getAsString().equals("frame_0001")) {
                // The same BEARING as at 7.6° east, because the expected bearing depends only on
                // the latitude and the step sizes.
                assertEquals(BEARING, attributes.get("cameraheading").getAsDouble(), 1.5);
            }
        }
    }

    @Test
    public void publishesWhileTheGeometryServerIsDown() throws Exception {
        String name = "Dune" + RUN + "_20240107T100000";
        session(name);
        ManageActivity activity = activity();
        // Port 9 on localhost is expected to refuse connections, so geometry calls fail while the
        // feature endpoint stays up.
        ManageActivity.sharedPrefs.edit().putString("endpoint:https://tasks.arcgisonline.com", "http://127.0.0.1:9").commit();

        publish(activity, name);

        // Publishing must still finish with all three frames and their attachments.
        assertEquals("{frame_0001=1, frame_0002=1, frame_0003=1}", featuresWithAttachments(name + "_OIL"));
    }

    @Test
    public void frameTableFailuresAreReportedOnce() throws Exception {
        // The same all-files access grant as in the resume test, applied to the application.
        ShadowEnvironment.addExternalDir(RuntimeEnvironment.getApplication().getCacheDir() + "/external");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(Binder.getCallingUid(), RuntimeEnvironment.getApplication().getPackageName());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Binder.getCallingUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // One fully set-up screen serves all three cases.
        ManageActivity screen = Robolectric.buildActivity(ManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A sensor size that is not a number; a metadata row cut short; no frame table can be written.
        String settings = session("Unit" + RUN + "_20240108T110000");
        // SensorSizeX is not a number, and no other camera setting is given.
        Files.write(new File(settings, "session_settings.txt").toPath(), "StartTime(Local)=2024-01-08T11:00:00\nSensorSizeX=wide\n".getBytes(StandardCharsets.UTF_8));
        String rows = session("Stub" + RUN + "_20240108T120000");
        // A two-column row for frame 5, appended after the four full rows.
        Files.write(new File(rows, "captures_metadata.gxmea").toPath(), "frame_0005.jpg,5000000000\n".getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.APPEND);
        String table = session("Deny" + RUN + "_20240108T130000");
        // A directory named FrameTable.csv blocks the creation of a file with that name.
        new File(table, "FrameTable.csv").mkdirs();

        // Each case pairs a session path with the prefix that its single message must start with.
        for (String[] session : new String[][]{{settings, "Failed to publish "}, {rows, "Failed to publish "}, {table, "Access denied"}}) {
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // Toasts already shown are counted so that only those from this case are checked.
            int before = shown.size();
            String name = new File(session[0]).getName();
            // The session is selected first, so the deselection asserted below shows that the
            // failure path clears it.
            AppState.INSTANCE.toggleSelection(name);
            screen.publishSession(name, TransferKind.FT, PROGRESS);
            // Drains the main looper so that posted toasts are shown before they are counted.
            shadowOf(Looper.getMainLooper()).idle();

            List<String> texts = new ArrayList<>();
            // A LinkedHashSet drops the same Toast object shown twice and keeps the order;
            // distinct toasts with equal text still count twice.
            for (Toast toast : new java.util.LinkedHashSet<>(shown.subList(before, shown.size()))) {
                texts.add(((TextView) toast.getView().findViewById(R.id.layout_textView)).getText().toString());
            }
            // Exactly one message per failure.
            assertEquals(session[0], 1, texts.size());
            assertTrue(texts.get(0), texts.get(0).startsWith(session[1]));
            // No log writer is left open after the failure.
            assertNull(screen.logWriter);
            assertFalse(AppState.INSTANCE.selectedFolders.contains(name));
            // A failed publish leaves the session folder in place.
            assertTrue(new File(session[0]).exists());
        }
    }
}
