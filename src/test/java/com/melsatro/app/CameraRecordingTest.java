/*
 * Runs whole recording sessions on CameraActivity with the host's camera, GPS, sensors and
 * storage. launch builds the activity and opens the camera, and record starts a session and takes
 * its start time. fix and frame feed GPS fixes and camera frames on that time base, and stop waits
 * for the encoder queue before ending the session and returning its folder. The tests then read
 * the session's files, tar archive and CSV rows. FrameReader's static queue is the hand-off
 * between frame and the activity's image listener.
 */
package com.melsatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import androidx.preference.PreferenceManager;
import androidx.test.platform.app.InstrumentationRegistry;

import app.ui2.SessionState;
import hostdevice.FileCameraFrame;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/** Records sessions on the capture screen with camera, GPS and sensors from the host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraRecordingTest.FrameReader.class)
public class CameraRecordingTest {
    /** The host's ImageReader, handing out the frames the device stand-in made. */
    @Implements(ImageReader.class)
    public static class FrameReader extends ShadowImageReader {
        /**
         * Shared by all tests: frame adds one image, and the activity's reader takes it out
         * through the two methods below.
         */
        static final ArrayDeque<Image> frames = new ArrayDeque<>();

        @Implementation
        protected Image acquireLatestImage() {
            // Drains the whole queue, closing every image except the last, which is returned. With
            // an empty queue the result is null.
            Image last = null;
            while (!frames.isEmpty()) {
                if (last != null) last.close();
                last = frames.poll();
            }
            return last;
        }

        @Implementation
        protected Image acquireNextImage() {
            // Takes one image in arrival order, or null when the queue is empty.
            return frames.poll();
        }
    }

    private CameraActivity activity;
    private long start;

    /**
     * Sets up the host's devices and preferences before building the activity, because the
     * activity reads them when it starts. overlap is stored as prefImgOverlap: "0" in the
     * every-frame tests and "2" in the distance test.
     */
    static CameraActivity launch(String overlap) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowEnvironment.addExternalDir("primary");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ValueAnimator.setDurationScale(0f); // the tilt overlay animates forever while the host's clock stands still
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefSizeRaw", "64x48")
                .putString("prefImgOverlap", overlap).putString("prefNamePrefix", "plot").putString("prefFrameRange", "[15,30]").commit();
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(type));
        }
        // With Robolectric's 4096-byte blocks, 500,000 available blocks are 2,048,000,000 bytes,
        // about 1.9 GiB, which the decimal-comma test expects as FreeInternalStorage_GB=1.9.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1_000_000, 500_000, 500_000);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Reports the preview surface ready at 64 by 48, matching the raw size in the preferences.
        // The three rounds then let the camera controller's background thread and the main looper
        // hand work back and forth while the camera opens.
        a.surfaceListener.onSurfaceTextureAvailable(new SurfaceTexture(false), 64, 48);
        for (int i = 0; i < 3; i++) {
            shadowOf(a.cameraController.backgroundThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private void record() throws InterruptedException {
        Thread.sleep(1100); // session folders are named to the second: keep each test's apart
        activity.clickToggleRecording(null);
        assertTrue("recording", activity.recording && activity.sessionStarted);
        // Fixes and frames are both timestamped relative to this start, in nanoseconds.
        start = SessionState.getInstance().startTime;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void fix(int second, double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAltitude(12.0);
        fix.setSpeed(5.0F);
        fix.setAccuracy(3.0F);
        // Wall time advances one second per step. Elapsed time is start plus the step in
        // nanoseconds, the same base frame uses, so a fix at second 2 comes just before a frame at
        // 2.1.
        fix.setTime(1_700_000_000_000L + second * 1000L);
        fix.setElapsedRealtimeNanos(start + second * 1_000_000_000L);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void frame(double seconds, String name) {
        FrameReader.frames.add(new FileCameraFrame(CameraRecordingTest.class.getResource("/frames/" + name).getPath(), 64, 48,
                start + Math.round(seconds * 1e9)));
        // Calls the camera controller's image listener directly, as the camera would when a frame
        // is ready; the listener then takes the frame from FrameReader.
        activity.cameraController.imageListener.onImageAvailable(activity.cameraController.imageReader);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the encode executor has finished every task handed to it, so all frames are
     * written before recording is toggled off, and returns the session's folder.
     */
    private File stop() throws Exception {
        while (activity.encodeExecutor.getCompletedTaskCount() < activity.encodeExecutor.getTaskCount()) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        activity.clickToggleRecording(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return new File(activity.sessionPath);
    }

    private static List<String> tarEntries(File session) throws Exception {
        List<String> names = new ArrayList<>();
        for (File tar : new File(session, "captures_tar").listFiles()) {
            try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar))) {
                for (TarArchiveEntry e; (e = in.getNextEntry()) != null; ) {
                    byte[] head = in.readNBytes(2);
                    // Every tar entry must start with the JPEG start-of-image marker FF D8. The
                    // entry name without .jpg is what the metadata CSV's first column must hold.
                    assertTrue(e.getName(), (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8);
                    names.add(e.getName().replace(".jpg", ""));
                }
            }
        }
        return names;
    }

    private static List<String[]> rows(File csv) throws Exception {
        List<String[]> rows = new ArrayList<>();
        // Drops the header line, then splits fields on every comma, with no quoting.
        for (String line : Files.readAllLines(csv.toPath()).subList(1, Files.readAllLines(csv.toPath()).size())) {
            rows.add(line.split(","));
        }
        return rows;
    }

    @Test
    public void everyFrameSessionWritesFilesTarAndCsv() throws Exception {
        activity = launch("0");
        record();
        // The two fixes are one second apart and differ by 0.000045 degrees of latitude, about 5 m
        // north.
        fix(1, 45.1000010, 7.6000020);
        fix(2, 45.1000460, 7.6000020);
        frame(2.1, "sharp.png");
        frame(2.2, "blurred.png");
        frame(2.3, "sharp.png");
        File session = stop();

        // Sessions must be written under FieldCapture/Captured.
        assertTrue(session.getPath(), session.getParentFile().getPath().endsWith("FieldCapture/Captured"));
        for (String name : new String[]{"captures_metadata.csv", "location.csv", "phone_state_log.csv", "session_settings.txt",
                "session_summary.txt", "frame_start.jpg", "frame_end.jpg"}) {
            assertTrue(name, new File(session, name).isFile());
        }
        List<String> entries = tarEntries(session);
        List<String[]> frames = rows(new File(session, "captures_metadata.csv"));
        assertEquals(3, frames.size());
        assertEquals(3, entries.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(entries.get(i), frames.get(i)[0]);
            // Each metadata row has 22 fields, and column 3 holds the frame time in seconds after
            // start: 2.1, 2.2 and 2.3 here.
            assertEquals(22, frames.get(i).length);
            assertEquals(2.1 + i * 0.1, Double.parseDouble(frames.get(i)[3]), 1e-6);
        }
        List<String[]> fixes = rows(new File(session, "location.csv"));
        assertEquals(2, fixes.size());
        // Columns 4 and 5 of location.csv hold latitude and longitude; the second row is the fix
        // at second 2.
        assertEquals(45.1000460, Double.parseDouble(fixes.get(1)[4]), 1e-7);
        assertEquals(7.6000020, Double.parseDouble(fixes.get(1)[5]), 1e-7);
        assertEquals(24, fixes.get(1).length);
        assertTrue(new String(Files.readAllBytes(new File(session, "session_summary.txt").toPath())).contains("NumberOfCaptures=3"));
    }

    @Test
    public void distanceModeKeepsTheSharpestFrameOfEachWindow() throws Exception {
        activity = launch("2");
        record();
        fix(1, 45.1000010, 7.6000020);
        fix(2, 45.1000460, 7.6000020);
        // Feeds six frames between 2.1 and 2.7. Only the two sharp ones, at 2.1 and 2.5, may
        // remain, and the later one must have a non-zero value in column 4.
        frame(2.1, "sharp.png");
        frame(2.2, "blurred.png");
        frame(2.45, "blurred.png");
        frame(2.5, "sharp.png");
        frame(2.55, "blurred.png");
        frame(2.7, "blurred.png");
        File session = stop();

        List<String[]> frames = rows(new File(session, "captures_metadata.csv"));
        assertEquals(tarEntries(session).size(), frames.size());
        assertEquals(2, frames.size());
        assertEquals(2.1, Double.parseDouble(frames.get(0)[3]), 1e-6);
        assertEquals(2.5, Double.parseDouble(frames.get(1)[3]), 1e-6);
        assertTrue(Double.parseDouble(frames.get(1)[4]) != 0.0);
    }

    @Test
    public void emptySessionIsDeleted() throws Exception {
        activity = launch("0");
        record();
        File session = stop();
        // With no fixes and no frames, the session folder must be gone after stop.
        assertFalse(session.getPath(), session.exists());
    }

    @Test
    public void sessionOnADeviceWithDecimalCommasRecordsFixesAndFrames() throws Exception {
        Locale given = Locale.getDefault();
        // The German locale writes decimal commas, yet the CSVs must still split into the expected
        // rows and the settings file must still show 1.9 with a point. The previous locale is
        // restored in finally so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            activity = launch("0");
            record();
            fix(1, 45.1000010, 7.6000020);
            fix(2, 45.1000460, 7.6000020);
            frame(2.1, "sharp.png");
            File session = stop();
            assertEquals(2, rows(new File(session, "location.csv")).size());
            assertEquals(1, rows(new File(session, "captures_metadata.csv")).size());
            assertTrue(new String(Files.readAllBytes(new File(session, "session_settings.txt").toPath())).contains("FreeInternalStorage_GB=1.9"));
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void stopWritesTheQueuedFramesAndABusyReaderReleasesItsFrame() throws Exception {
        activity = launch("0");
        record();
        fix(1, 45.1000010, 7.6000020);
        fix(2, 45.1000460, 7.6000020);
        // With frameProcessing set, the activity's own onImageAvailable must close the frame it
        // took instead of keeping it.
        activity.frameProcessing = true; // another frame is still being processed
        FileCameraFrame dropped = new FileCameraFrame(CameraRecordingTest.class.getResource("/frames/sharp.png").getPath(), 64, 48, start);
        FrameReader.frames.add(dropped);
        activity.onImageAvailable(activity.cameraController.imageReader);
        assertTrue(dropped.closed);
        activity.frameProcessing = false;
        // The sleeping task occupies the encoder, so the three frames after it are still queued
        // when recording is toggled off at once, without stop's wait. All three must still reach
        // the tar, the CSV and the summary.
        activity.encodeExecutor.execute(() -> {
            try {
                Thread.sleep(500); // a slow encoder: the frames below are still queued at the stop
            } catch (InterruptedException ignored) {
            }
        });
        frame(2.1, "sharp.png");
        frame(2.2, "blurred.png");
        frame(2.3, "sharp.png");
        activity.clickToggleRecording(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File session = new File(activity.sessionPath);
        assertEquals(3, tarEntries(session).size());
        assertEquals(3, rows(new File(session, "captures_metadata.csv")).size());
        assertTrue(new String(Files.readAllBytes(new File(session, "session_summary.txt").toPath())).contains("NumberOfCaptures=3"));
    }

    @Test
    public void pauseEndsTheSessionAndTheNextTapStartsANewOne() throws Exception {
        activity = launch("0");
        record();
        // Pausing must end the session: after resume the activity is not recording and the record
        // button offers to start again. The second record asserts that a new session starts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertFalse(activity.recording);
        assertEquals(activity.getString(R.string.menu_start_session), activity.recordButton.getContentDescription());
        record();
    }
}
