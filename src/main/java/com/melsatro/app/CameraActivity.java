/*
 * Records camera frames as JPEG entries in size-capped tar files, with a metadata CSV row per
 * frame and text logs per session, on a landscape capture screen. onImageAvailable copies each
 * recorded image's YUV planes into one of three FrameBuffer slots and calls processCapturedFrame.
 * That method measures sharpness, interpolates a GPS position from SessionState and builds the
 * metadata row. By recording distance it then picks which slot to convert and submit to the
 * single-thread encodeExecutor; writeFrameToTar encodes a frame and appends it to the current tar.
 * clickToggleRecording opens a session (directories, writers, slots, timers, sensor and location
 * logging) and finishSession closes it; the lifecycle callbacks call finishSession whenever a
 * session is open. Fields are shared between the image callback, the encoder executor and the UI
 * thread, and the static counters keep their values across sessions until clickToggleRecording
 * resets them.
 */
package com.melsatro.app;

import app.codec.CvTypes;
import app.callbacks.SensorCallback;
import app.capture.CapturedFrame;
import app.common.IntValueTask;
import app.config.AppConstants;
import app.config.StorageUtils;
import app.device.AppUtils;
import app.device.CredentialProviders;
import app.device.CredentialSet;
import app.device.CsvLogger;
import app.device.TokenParser;
import app.device.FileDeleter;
import app.device.LocationHolder;
import app.device.PermissionChecker;
import app.device.PermissionUtils;
import app.device.SavedPosition;
import app.device.SessionFiles;
import app.device.SessionUtils;
import auth.Credentials;
import app.model.FrameBuffer;
import app.path.PathJoiner;
import app.prefs.PreferenceHelper;
import scan.PermissionResultListener;
import metadata.CaptureMetadata;
import async.DispatchTask;
import app.sync.TimestampRegistry;
import app.tar.TarEntry;
import app.tar.TarWriter;
import app.text.Strings;
import app.ui.BatteryReceiver;
import app.ui.PopupItemClickListener;
import app.ui2.ActivityTask;
import app.ui2.BrightnessStepTask;
import app.ui2.CameraController;
import app.ui2.CameraDialogClickListener;
import app.ui2.CameraSurfaceListener;
import app.ui2.CameraTickTask;
import app.ui2.CameraTouchListener;
import app.ui2.CameraUiTask;
import app.ui2.CaptureActivityBase;
import app.ui2.ColorStatusTask;
import app.ui2.DelayedStatusUpdater;
import app.ui2.DialogButtonListener;
import app.ui2.DialogClickListener;
import app.ui2.LayoutPositionListener;
import app.ui2.LocationTracker;
import app.ui2.MapRegistry;
import app.ui2.ConfirmDialogListener;
import app.ui2.PreviewLayoutListener;
import app.ui2.SensorTracker;
import app.ui2.SessionState;
import app.ui2.StorageLabelUpdater;
import app.ui2.UpdateDialogTask;
import app.wrapper.MultiRoleDelegate;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CaptureResult;
import android.location.Location;
import android.location.LocationManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfInt;
import org.opencv.core.Range;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Implements the image listener so CameraController can deliver frames here (it is given
 * this::onImageAvailable), plus the permission and sensor callbacks, whose two hooks are empty in
 * this class.
 */
public class CameraActivity extends CaptureActivityBase implements ImageReader.OnImageAvailableListener, PermissionResultListener, SensorCallback {
    /**
     * Static, so one value is shared across the process; assigned in onCreate, which is why most
     * reads elsewhere check it for null.
     */
    public static SharedPreferences prefs;
    public static int sessionNumber;
    public static String batteryType;
    public static int batteryVoltage;
    /**
     * Number given to the next processed frame. It starts at 1, grows once per frame that reaches
     * naming in processCapturedFrame, and finishSession subtracts one, so frames
     * F0000001..F0000250 end with 250.
     */
    public static int frameCounter = 1;
    /**
     * Row index passed to the metadata CsvLogger; post-incremented on every appended row and reset
     * to 0 when a session starts.
     */
    public static int metadataRowIndex = 0;
    /**
     * Starts at 1 and grows once per JPEG written into a tar; finishSession subtracts one, so
     * three written frames give 4 - 1 = 3 in the summary and the completion dialog.
     */
    public static int captureCount = 1;
    /**
     * Size of frameBuffers: one slot being filled, one holding the best candidate of the open
     * window, one spare for the frame just chosen.
     */
    public static final int bufferSlotCount = 3;
    /**
     * Locale.ROOT fixes the decimal separator to a dot, so the formatted text can be parsed back
     * with Float.parseFloat or Double.parseDouble on any device locale; "#.00" turns 3.14159 into
     * "3.14" and 0.5 into ".50", which still parses.
     */
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Three-decimal rounding, used for the focus distance column.
     */
    public static final DecimalFormat threeDecimalFormat = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Seven-decimal rounding for the interpolated latitude, longitude and altitude; at 111111 m
     * per degree the last digit of latitude is about 1.1 cm.
     */
    public static final DecimalFormat sevenDecimalFormat = new DecimalFormat("#.0000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
    public static final TimeUnit frameTimeUnit = TimeUnit.MILLISECONDS;
    /**
     * Cleared by the static initialiser when OpenCV can't be loaded; processCapturedFrame then
     * writes 0 for Mean, Std and SharpnessC instead of calling OpenCV or the native sharpness
     * code.
     */
    public static boolean openCvLoaded = true;
    public static String batteryHealth = "";

    static {
        // The native library must load before computeSharpnessWithScaleFactor or yuvToBuffer can
        // run; if it fails the class can't initialise, whereas an OpenCV failure only clears
        // openCvLoaded.
        System.loadLibrary("native-yuv-to-buffer-lib");
        new DecimalFormat("#.0");
        if (!loadOpenCv()) {
            openCvLoaded = false;
        }
        SparseIntArray orientations = new SparseIntArray();
        orientations.append(0, 90);
        orientations.append(1, 0);
        orientations.append(2, 270);
        orientations.append(3, 180);
    }

    /**
     * True from the end of session setup in clickToggleRecording until finishSession.
     * onImageAvailable drops frames while recording is set but this is still false, and every
     * lifecycle callback finishes a session only when both are true.
     */
    public boolean sessionStarted;
    /**
     * Wall-clock and elapsed-realtime stamps taken at the very start of onImageAvailable; they
     * fill the TLUnix and RealTimeNanos metadata columns.
     */
    public long frameWallTimeMs;
    public ValueAnimator leftPanelAnimator;
    public SensorTracker sensorMonitor;
    public long frameElapsedNanos;
    public ValueAnimator shutterOverlayAnimator;
    public LocationTracker locationTracker;
    public Handler checkHandler;
    /**
     * Distance in metres past the last saved frame at which the next selection window opens: (2 -
     * bufferFactor) x recordingDistance, e.g. (2 - 1.25) x 15 = 11.25.
     */
    public float forwardDistance;
    public MultiRoleDelegate preferenceHelper;
    /**
     * Distance at which that window closes: recordingDistance x bufferFactor, e.g. 15 x 1.25 =
     * 18.75; the two distances always sum to twice the recording distance.
     */
    public float backwardDistance;
    public AlertDialog locationDialog;
    /**
     * Seconds from the SessionState start time to the current frame's sensor timestamp, less the
     * sync offset; set in processCapturedFrame and reset to 0 by finishSession.
     */
    public double frameTime;
    public double lastLatitude;
    public double lastLongitude;
    public ImageView logoView;
    /**
     * Opening time of the current tar, paired with tarClosedAt under timeLock; their difference
     * feeds the remaining-time estimate in writeFrameToTar.
     */
    public long tarOpenedAt;
    /**
     * One worker thread with an unbounded queue, created anew for each session, so encoding tasks
     * run one at a time in submission order; finishSession shuts it down.
     */
    public ThreadPoolExecutor encodeExecutor;
    public long tarClosedAt;
    public Handler uiHandler;
    public Animation fadeAnimation;
    public CameraTickTask statusTask;
    public View splashView;
    public Timer statusTimer;
    public WindowManager.LayoutParams dialogLayoutParams;
    public Handler delayHandler;
    public TextView dialogTitle;
    /**
     * Sharpness of the central band of the latest preview frame; updated only while not recording.
     */
    public int liveSharpness;
    public TextView dialogMessage;
    public ActivityTask brightnessRunnable;
    public AppCompatButton dialogButton;
    public LinearLayout dialogButtonRow;
    /**
     * BGR image of the last converted frame; every convertYuvFrame call reuses it, and
     * finishSession saves it as frame_end.jpg.
     */
    public Mat displayMat;
    /**
     * Receives the native YUV 4:2:0 output before colour conversion; sized when recording starts.
     */
    public Mat rgbMat;
    public float zoomLevel;
    public int processId;
    public Handler refreshHandler;
    public ActivityTask refreshRunnable;
    public Handler batteryHandler;
    public Handler layoutHandler;
    public Handler layoutHandler2;
    public ActivityTask batteryRunnable;
    public DelayedStatusUpdater layoutRunnable;
    public DelayedStatusUpdater layoutRunnable2;
    public float touchStartX;
    public float touchStartY;
    public float touchDistance;
    public ValueAnimator topBarAnimator;
    /**
     * Toggled by clickToggleRecording; onPause and onDestroy clear it after finishing a session.
     */
    public boolean recording;
    /**
     * Sensor timestamp in nanoseconds of the frame being processed, from Image.getTimestamp.
     */
    public Long frameTimestamp;
    public ValueAnimator rightPanelAnimator;
    public final String appName = "FieldCam";
    /**
     * 1 or 0 flags for the three motion sensors, written to the settings file; sensor recording
     * starts and stops only when all three are 1.
     */
    public int gyroAvailable = 0;
    public int accelAvailable = 0;
    public int magnetoAvailable = 0;
    /**
     * Read from prefDimScreen; when set, starting a session posts a dimming task ten seconds
     * later.
     */
    public boolean dimScreen = false;
    /**
     * Runs brightness steps and the delayed dimming task; clickToggleRecording clears all its
     * callbacks when dimming is not wanted, which also stops any pending brightness step.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Follows recording through clickToggleRecording; adjustBrightnessStep keeps stepping only
     * while it is true.
     */
    public boolean brightnessActive = false;
    /**
     * Cleared by adjustBrightnessStep once stepping stops.
     */
    public boolean brightnessBusy = false;
    /**
     * -1 is the window manager's value for following the system brightness; resetBrightness
     * restores it.
     */
    public float screenBrightness = -1.0F;
    // Set while a captured frame is being processed
    public boolean frameProcessing = false;
    /**
     * planeBuffers[0] holds a copy of the latest Y plane. It is allocated once at the first
     * buffer's capacity and reused, and it feeds the native sharpness measurement.
     */
    public final byte[][] planeBuffers = new byte[3][];
    /**
     * Both tasks are created for each recorded frame in onImageAvailable; processCapturedFrame
     * runs processTask first and finishTask last, on the same thread.
     */
    public DispatchTask finishTask = null;
    public ActivityTask processTask = null;
    /**
     * Directory that receives the tar files; processCapturedFrame and onImageAvailable treat an
     * empty value as not recording.
     */
    public String outputDir = "";
    /**
     * Session directory for the text logs, the metadata CSV, frame_start.jpg and frame_end.jpg.
     * finishSession leaves it set so the completion dialog can name and inspect it; the next
     * session start clears it.
     */
    public String sessionPath = "";
    /**
     * Settings read as text from preferences when a session starts and written as-is into
     * session_settings.txt; these defaults apply only before the first session.
     */
    public String resampleFactor = "4";
    public String jpegQuality = "85";
    /**
     * Recording distance as entered: a positive value keeps one frame per distance, 0 saves every
     * frame, and a negative -n saves one frame after n skipped ones.
     */
    public String recordingDistanceText = "15";
    public String cameraHeightText = "1.5";
    public String nearDistance = "1";
    public String farDistance = "80";
    public String namePrefix = "";
    public String mcrText = "";
    public String bufferFactorText = "";
    public String sessionDescription = "";
    public String sessionTags = "";
    /**
     * Sync offset in milliseconds; multiplied by 1000000 into frameSyncOffsetNanos, e.g. "40"
     * becomes 40000000 ns.
     */
    public String frameSyncOffsetText = "0";
    public String cameraRoll = "0";
    public String relativeHeading = "0";
    public String cameraPitch = "90";
    public int frameSyncOffsetNanos = 0;
    public String fpsThresholdText = "10";
    public String cameraId = "0";
    public String frameRangeText = "[0,0]";
    /**
     * Skip-mode counter starting at 1. With maxSkippedFrames 3, frames seen at counts 1, 2 and 3
     * are skipped and the fourth is saved, so one frame in four is kept.
     */
    public int skippedFrames = 1;
    public float maxSkippedFrames = 0.0F;
    public double recordingDistance = 15.0;
    /**
     * Splits the recording distance into the two window bounds; 1.0 makes the window open and
     * close at the same distance.
     */
    public double bufferFactor = 1.25;
    public String nameAsMode = "Prefix_Date_Time";
    /**
     * Set when a session starts so the first frame written into a tar is also saved as
     * frame_start.jpg; cleared after that write.
     */
    public boolean firstFrameOfTar = false;
    /**
     * Makes processCapturedFrame write focal lengths and sensor sizes into the settings file once,
     * on the first frame that has capture results; cleared only after a successful write.
     */
    public boolean writeCameraInfo = false;
    public boolean firstSettingsWrite = false;
    /**
     * Text written as-is, with no separator added, to the phone state log by flushPendingNote;
     * lastNote keeps the last text written so the same note is not written twice in a row.
     */
    public String pendingNote = "";
    public String lastNote = "";
    /**
     * Reference sizes computeSampleSizes divides the frame by to pick integer downscaling factors.
     */
    public final float widthSensorMin = 640.0F;
    public final float heightSensorMin = 480.0F;
    /**
     * Integer factors, at least 1, by which the frame size is divided for the statistics image.
     */
    public int widthSampleSize = 0;
    public int heightSampleSize = 0;
    /**
     * Window bounds in session seconds, recomputed after each distance-mode save; both are
     * infinite while the speed is below 0.1 m/s.
     */
    public double estimatedEndTime = 0.0;
    public double estimatedStartTime = 0.0;
    /**
     * Writers for phone_state_log.csv, session_settings.txt, session_summary.txt and
     * flash_light_status.csv; opened at session start, then closed and nulled by finishSession.
     */
    public BufferedWriter phoneStateWriter = null;
    public BufferedWriter settingsWriter = null;
    public BufferedWriter summaryWriter = null;
    public BufferedWriter flashStatusWriter = null;
    /**
     * Appends captures_metadata rows in the session directory; the header written at session start
     * fixes 22 columns, and every row is built in that order.
     */
    public CsvLogger metadataWriter = null;
    /**
     * JPEG bytes written into the current tar; reset to 0 when a new tar is opened and when a
     * session finishes.
     */
    public long tarBytesWritten = 0L;
    /**
     * Number of tars closed so far in the session; the divisor for the average time per tar.
     */
    public int tarCount = 0;
    /**
     * Running total in milliseconds of time spent filling tars, carried from one rollover to the
     * next.
     */
    public float elapsedStorageTime = 0.0F;
    /**
     * Current tar archive; writeFrameToTar opens it on a session's first frame, when it is null,
     * and finishSession closes it under the activity's monitor.
     */
    public TarWriter tarStream = null;
    /**
     * Passed as setTarTimestamp's isOpened argument: true records an opening time, its negation a
     * closing time.
     */
    public final boolean useTarOutput = true;
    /**
     * Guards tarOpenedAt and tarClosedAt, which writeFrameToTar writes on rollover and reads back
     * for the storage estimate.
     */
    public final ReentrantLock timeLock = new ReentrantLock();
    /**
     * Sum and count for the average frame time shown at session end; a count of 0 gives an average
     * of 0.
     */
    public long totalFrameTime = 0L;
    public long frameTimeCount = 0L;
    public long sessionStartMs = 0L;
    public long lastStatusTime = 0L;
    public int frameRate = 0;
    /**
     * Image whose mean and standard deviation go into the metadata; processCapturedFrame first
     * resizes a copy to metadataFileWidth x metadataFileHeight.
     */
    public Mat sharpnessMat = null;
    /**
     * Rows bounding the central band used for sharpness: 35% and 65% of the frame height, e.g. 378
     * and 702 for 1080 rows.
     */
    public int sharpnessTopRow = 0;
    public int sharpnessBottomRow = 0;
    public ImageReader imageReader = null;
    public long lastCheckTime = 0L;
    /**
     * Size of the statistics image: the frame size divided by the sample sizes, e.g. 1920 x 1080
     * with factors 3 and 2 gives 640 x 540.
     */
    public int metadataFileHeight = 0;
    public int metadataFileWidth = 0;
    /**
     * Three reusable frame slots, replaced at each session start; their roles are carried by the
     * three indexes below.
     */
    public FrameBuffer[] frameBuffers = null;
    // three-stage frame pipeline counters
    public int currentBufferIndex = 0;
    public int secondBufferIndex = 1;
    public int spareBufferIndex = 2;
    public final DecimalFormat intFormat = new DecimalFormat("#");
    /**
     * Elapsed session time as hours:minutes:seconds, copied into the summary's Duration line.
     */
    public final StringBuilder durationText = new StringBuilder("0:0:0");
    /**
     * Created once with the activity; finishSession stops it with shutdownNow.
     */
    public final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    /**
     * Focal lengths in pixels from CaptureMetadata.calculate; refreshed on every frame with
     * capture results and reset to 0 at session start.
     */
    public float focalXPx = 0.0F;
    public float focalYPx = 0.0F;
    /**
     * Divisor that turns nanosecond timestamp differences into seconds of session time.
     */
    public final double nanosPerSecond = 1E09;
    /**
     * Values whose median the completion dialog shows; cleared when a session starts.
     */
    public final ArrayList sharpnessList = new ArrayList<>();
    /**
     * One reusable dialog for the storage, registration and completion messages; its title,
     * message and buttons are rebound each time it is shown.
     */
    public Dialog storageDialog = null;
    /**
     * Stops repeated taps on the record button from starting overlapping toggles.
     */
    public boolean controlsEnabled = true;
    /** Y plane of the recorded frame (frameHeightTarget x frameWidthTarget) and its sharpness rows. */
    public Mat frameMat;
    /**
     * Row range matching the sharpness band, built when recording starts.
     */
    public Range cropRect;
    /** Heading, pitch and roll in degrees (OrientationPoller), and the tilt overlay's scaled values. */
    public double headingDegrees, pitchDegrees, rollDegrees;
    public double pitchFraction, rollFraction;
    /** Frame-rate window: start time and frames counted since (DispatchTask case 25). */
    public long fpsStartTime = 0L;
    public int fpsFrameCount = 0;
    /**
     * Posted on checkHandler when a session starts with the checktime prefix, and removed when
     * that session is stopped; onDestroy nulls both tasks.
     */
    public ActivityTask statusRunnableCheck = new ActivityTask(this, 0);
    public ActivityTask sessionRunnableCheck = new ActivityTask(this, 3);
    /**
     * Registered for battery-change broadcasts in onCreate and unregistered in onDestroy.
     */
    public final BatteryReceiver batteryReceiver = new BatteryReceiver(1, this);

    /**
     * Sets up only the surface listener; onStart and onResume create the camera controller.
     */
    public CameraActivity() {
        surfaceListener = new CameraSurfaceListener(this);
        cameraController = null;
        new ArrayList<>();
        new StringJoiner(",");
        new Mat();
        new Handler();
    }

    /**
     * Deletes depth first, because File.delete removes only empty directories. A null listFiles
     * result skips the children, and failed deletes are ignored, so part of the tree can remain.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }
        }
        file.delete();
    }

    /**
     * Closes every image still queued in the reader so it never holds its limit of open images and
     * stalls new frames; acquireNextImage returns null once the queue is empty.
     */
    public static void drainImages(ImageReader reader) {
        Image image;
        while ((image = reader.acquireNextImage()) != null) {
            image.close();
        }
    }

    /**
     * Applies one step and reschedules itself every 100 ms while brightnessActive holds and
     * elapsedMs is under 100; the value is clamped at 0, e.g. 0.05 with a step of -0.1 becomes 0.
     * When the condition fails it only clears brightnessBusy and leaves the last brightness in
     * place.
     */
    public final void adjustBrightnessStep(int elapsedMs, float brightnessStep) {
        if (brightnessActive && elapsedMs < 100) {
            if ((screenBrightness += brightnessStep) < 0) {
                screenBrightness = 0;
            }
            applyScreenBrightness(screenBrightness);
            mainHandler.postDelayed(new BrightnessStepTask(this, elapsedMs, brightnessStep), 100);
        } else {
            brightnessBusy = false;
        }
    }

    /**
     * Clears per-session state at the start of recording; createCaptureDirs sets sessionPath again
     * right after.
     */
    public final void clearCaptureState() {
        sessionPath = "";
        sharpnessList.clear();
    }

    /**
     * Turns the flash off and logs an OFF row with elapsed-realtime nanoseconds and wall-clock
     * milliseconds; write failures are swallowed.
     */
    public final void logFlashOff() {
        if (cameraController != null) {
            cameraController.setFlash(false);
            try {
                long nanos = SystemClock.elapsedRealtimeNanos();
                long millis = System.currentTimeMillis();
                flashStatusWriter.write(nanos + "," + millis + ",OFF\n");
                flashStatusWriter.flush();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes the session directory only if FileDeleter finds it empty, and reports either outcome
     * in a four-second toast.
     */
    public final void deleteEmptySession(final String message) {
        final File closeSessionDir = new File(sessionPath);
        if (FileDeleter.deleteIfEmpty(closeSessionDir)) {
            AppUtils.showToast(message, 4000, false, this);
        } else {
            AppUtils.showToast("Failed to delete empty-captures session.", 4000, false, this);
        }
    }

    /**
     * Read under timeLock so a value written on another thread is seen whole; Java does not
     * guarantee atomic reads of a plain long.
     */
    public final long getTarClosedTime() {
        timeLock.lock();
        try {
            return tarClosedAt;
        } finally {
            timeLock.unlock();
        }
    }

    public final long getTarOpenedTime() {
        timeLock.lock();
        try {
            return tarOpenedAt;
        } finally {
            timeLock.unlock();
        }
    }

    /**
     * Writes the pending note only when it is non-empty and differs from the last one written, so
     * the same note queued twice is logged once.
     */
    public final void flushPendingNote() {
        if (!Objects.equals(pendingNote, "") && !Objects.equals(pendingNote, lastNote)) {
            String note = lastNote = pendingNote;
            try {
                phoneStateWriter.write(note);
                phoneStateWriter.flush();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Stops the camera, motion sensors, GPS updates and status timer. The controller is nulled
     * after release so a second call skips it; sensorMonitor and locationTracker must already
     * exist, which onStart ensures.
     */
    public final void releaseCaptureResources() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
        sensorMonitor.stop();
        LocationManager locationManager = locationTracker.locationManager;
        if (locationManager != null) {
            locationManager.removeUpdates(locationTracker);
        }
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        if (statusTask != null) {
            statusTask.cancel();
        }
    }

    /**
     * A null slot yields an empty Mat. The native result fills rgbMat, whose height x 1.5 rows
     * match the I420 layout cvtColor expects, e.g. 1620 x 1920 for a 1920 x 1080 frame.
     */
    public final Mat convertYuvFrame(FrameBuffer frameData) {
        if (frameData == null) {
            return new Mat();
        }
        rgbMat.put(0, 0, yuvToBuffer(frameData.yPlane, frameData.uPlane, frameData.vPlane, frameData.yPixelStride,
                frameData.yRowStride, frameData.uPixelStride, frameData.uRowStride, frameData.vPixelStride,
                frameData.vRowStride, frameWidthTarget, frameHeightTarget));
        Imgproc.cvtColor(rgbMat, displayMat, Imgproc.COLOR_YUV2BGR_I420);
        // A copy goes to the encoder, so the next frame can't overwrite it while it is encoded.
        return displayMat.clone();
    }

    /**
     * Runs for each recorded frame on the image callback's thread, once its planes are in
     * frameBuffers[currentBufferIndex]. It names the frame, computes statistics, builds one
     * metadata row, then saves at once (distance 0), after skipping (negative) or through the
     * distance window (positive). Every path leaves codeLoop with break, and finishTask runs at
     * the end unless an exception propagates to onImageAvailable.
     */
    public final void processCapturedFrame() {
        processTask.run();
        // With recording off or no output directory, only processTask and finishTask run.
        if (recording && !Objects.equals(outputDir, "")) {
            int frameNumber = frameCounter;
            Random randomGenerator = new Random();
            int[] mediaIndexFactors = new int[4];
            // Four random characters from '1'..'z'; redraw when one falls between digits and letters
            codeLoop:
            while (true) {
                for (int i = 0; i < 4; i++) {
                    // nextInt(74) gives 0..73, so codes span 49..122; codes 58..64 and 91..96
                    // restart the whole draw, leaving 61 possible characters per position.
                    int next = randomGenerator.nextInt(74);
                    mediaIndexFactors[i] = next + 1;
                    int code = next + 49;
                    mediaIndexFactors[i] = code;
                    if (code > 57 && code < 65 || code > 90 && code < 97) {
                        continue codeLoop;
                    }
                }
                // Names look like F0000042_ plus the four characters plus .jpg for frame 42; the
                // number is zero-padded to seven digits.
                StringBuilder frameIdBuilder = new StringBuilder("F")
                        .append(String.format(Locale.getDefault(), "%07d", Integer.valueOf(frameNumber))).append("_");
                String suffix = "";
                for (int i = 0; i < 4; i++) {
                    int code = mediaIndexFactors[i];
                    suffix = Strings.newBuilder(suffix).append((char) code).toString();
                }
                String targetPathWithMediaIndex = PathJoiner.join(frameIdBuilder, suffix, ".jpg");
                // The counter advances before the previousTime check, so frames dropped by that
                // check still use up a number.
                frameCounter++;
                double meanValue;
                double standardDeviationValue;
                float sharpnessC;
                if (openCvLoaded) {
                    // Only the first channel's mean and deviation are kept. SharpnessC is the
                    // native measurement over the Y copy in planeBuffers[0], limited to the rows
                    // between sharpnessTopRow and sharpnessBottomRow.
                    Mat resizedSharpenedGrayMat2 = new Mat(metadataFileHeight, metadataFileWidth, CvTypes.DEFAULT);
                    Imgproc.resize(sharpnessMat, resizedSharpenedGrayMat2, new org.opencv.core.Size(metadataFileWidth, metadataFileHeight));
                    MatOfDouble mean = new MatOfDouble();
                    MatOfDouble standardDeviation = new MatOfDouble();
                    Core.meanStdDev(resizedSharpenedGrayMat2, mean, standardDeviation);
                    meanValue = mean.toArray()[0];
                    standardDeviationValue = standardDeviation.toArray()[0];
                    sharpnessC = computeSharpnessWithScaleFactor(planeBuffers[0], frameHeightTarget, frameWidthTarget,
                            sharpnessTopRow, sharpnessBottomRow, 7, 1.0F);
                } else {
                    sharpnessC = 0.0F;
                    standardDeviationValue = 0.0;
                    meanValue = 0.0;
                }
                // Nothing is recorded until SessionState.previousTime is positive; earlier frames
                // are numbered but get no metadata row and are not saved.
                if (SessionState.getInstance().previousTime > 0.0) {
                    float sharpnessF;
                    // Converts to seconds, e.g. a timestamp 12.5e9 ns after start with a 100 ms
                    // offset gives (12.5e9 - 0.1e9) / 1e9 = 12.4 s. Frames later than the window
                    // start keep their sharpness as a candidate; earlier ones get -1 and can never
                    // win a slot comparison.
                    if ((frameTime = (frameTimestamp - SessionState.getInstance().startTime - frameSyncOffsetNanos)
                            / nanosPerSecond) > SessionState.getInstance().getLatestArrival()) {
                        sharpnessF = sharpnessC;
                    } else {
                        sharpnessF = -1.0F;
                    }
                    Long timestamp = frameTimestamp;
                    long currentTimeMillis = System.currentTimeMillis();
                    // The acquisition date is the processing time in UTC, not the sensor
                    // timestamp.
                    DateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss.SS", Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String acquisitionDate = sdf.format(new Date(currentTimeMillis));
                    String baseMetadata = targetPathWithMediaIndex.replace(".jpg", "") + "," + timestamp + ","
                            + acquisitionDate;
                    long tlUnix = frameWallTimeMs;
                    double meanF = (float) meanValue;
                    // Mean and deviation are narrowed to float, then rounded to two decimals
                    // through text.
                    float parsedMean = Float.parseFloat(twoDecimalFormat.format(meanF));
                    double stdF = (float) standardDeviationValue;
                    float parsedStd = Float.parseFloat(twoDecimalFormat.format(stdF));
                    long realTimeNanos = frameElapsedNanos;
                    double sharpnessValue = sharpnessF;
                    // Default tail when no capture result is available: six empty camera columns,
                    // later replaced by 0, then TLUnix, Mean, Std, RealTimeNanos and SharpnessC.
                    String remainder = ",,,,,,," + tlUnix + "," + parsedMean + "," + parsedStd + "," + realTimeNanos
                            + "," + Float.parseFloat(twoDecimalFormat.format(sharpnessC));
                    CameraController controller = cameraController;
                    if (controller != null) {
                        CaptureResult captureResult = controller.lastResult;
                        CaptureMetadata sensorInfo = controller.lastMetadata;
                        int w = controller.activeArray.width();
                        int h = controller.activeArray.height();
                        float pxs = controller.sensorSize.getWidth();
                        float pys = controller.sensorSize.getHeight();
                        if (captureResult != null && sensorInfo != null) {
                            Long exposureTimeNs = captureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                            Long frameDurationNs = captureResult.get(CaptureResult.SENSOR_FRAME_DURATION);
                            Long rollingShutterSkewNs = captureResult.get(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);
                            Integer iso = captureResult.get(CaptureResult.SENSOR_SENSITIVITY);
                            Float focalLength = captureResult.get(CaptureResult.LENS_FOCAL_LENGTH);
                            Float focusDistance = captureResult.get(CaptureResult.LENS_FOCUS_DISTANCE);
                            Integer afMode = captureResult.get(CaptureResult.CONTROL_AF_MODE);
                            Rect activeDim = captureResult.get(CaptureResult.SCALER_CROP_REGION);
                            // This result's lens values go into the controller's CaptureMetadata
                            // before calculate derives the focal lengths in pixels from them.
                            sensorInfo.focalLength = focalLength;
                            sensorInfo.focusDistance = focusDistance;
                            sensorInfo.cropRegion = activeDim;
                            SizeF csxy = sensorInfo.calculate();
                            focalXPx = csxy.getWidth();
                            focalYPx = csxy.getHeight();
                            // Camera geometry is written once per session, on the first frame that
                            // has both a capture result and metadata.
                            if (writeCameraInfo) {
                                try {
                                    settingsWriter.write("FX_px=" + focalXPx + "\n");
                                    settingsWriter.flush();
                                    settingsWriter.write("FY_px=" + focalYPx + "\n");
                                    settingsWriter.flush();
                                    settingsWriter.write("PixelSizeX=" + pxs + "\n");
                                    settingsWriter.flush();
                                    settingsWriter.write("PixelSizeY=" + pys + "\n");
                                    settingsWriter.flush();
                                    settingsWriter.write("SensorSizeX=" + w + "\n");
                                    settingsWriter.flush();
                                    settingsWriter.write("SensorSizeY=" + h + "\n");
                                    settingsWriter.flush();
                                    writeCameraInfo = false;
                                } catch (Exception ignored) {
                                }
                            }
                            // Full tail that replaces the default; times become whole milliseconds
                            // by integer division, e.g. an exposure of 8333333 ns gives 8.
                            remainder = "," + iso + "," + Float.parseFloat(threeDecimalFormat.format(focusDistance))
                                    + "," + afMode + "," + exposureTimeNs / 1000000L
                                    + "," + frameDurationNs / 1000000L + "," + rollingShutterSkewNs / 1000000L
                                    + "," + frameWallTimeMs + "," + Float.parseFloat(twoDecimalFormat.format(meanF))
                                    + "," + Float.parseFloat(twoDecimalFormat.format(stdF))
                                    + "," + frameElapsedNanos
                                    + "," + Float.parseFloat(twoDecimalFormat.format(sharpnessC));
                        }
                    }
                    // Creates the shared TimestampRegistry the first time a frame carries a
                    // timestamp.
                    if (frameTimestamp != null) {
                        if (TimestampRegistry.instance == null) {
                            TimestampRegistry.instance = new TimestampRegistry(9);
                        }
                    }
                    // A position is interpolated only when SessionState's elapsedTime and
                    // previousTime differ by more than 0.5 and less than 500; otherwise every
                    // position field is written as 0.
                    double eventT = SessionState.getInstance().elapsedTime - SessionState.getInstance().previousTime;
                    double latX;
                    double longY;
                    double altAboveMSL;
                    float bearing;
                    float accuracyF;
                    float speedF;
                    if (eventT > 0.5 && eventT < 500.0) {
                        SessionState state = SessionState.getInstance();
                        // Both fixes become metres north and east of SavedPosition, at 111111 m
                        // per degree of latitude, with longitude shrunk by the cosine of the
                        // latitude.
                        double dLatUnix = (state.latitude - SavedPosition.latitude) * 111111.0;
                        double dLongRaw = (state.longitude - SavedPosition.longitude) * 111111.0;
                        double dLongUnix = Math.cos(state.latitude * Math.PI / 180.0) * dLongRaw;
                        double dLatUnixPrev = (state.previousLatitude - SavedPosition.latitude) * 111111.0;
                        double dLongPrevRaw = (state.previousLongitude - SavedPosition.longitude) * 111111.0;
                        double dLongUnixPrev = Math.cos(state.previousLatitude * Math.PI / 180.0) * dLongPrevRaw;
                        double interpolationTime = state.elapsedTime - state.previousTime;
                        double interpolationFactor = 0.0;
                        try {
                            // The factor is the frame's time past the latest fix in units of the
                            // fix interval, e.g. fixes at 10 s and 11 s with frameTime 11.4 give
                            // 0.4.
                            interpolationFactor = (frameTime - state.elapsedTime) / interpolationTime;
                        } catch (Exception ignored) {
                        }
                        double currentAltitude = state.altitude;
                        // Altitude, latitude and longitude extrapolate the same way: latest value
                        // plus the last change times the factor. With offsets of 8 m and then 10 m
                        // north and a factor of 0.4 that gives 10.8 m, converted back as 10.8 /
                        // 111111 degrees; longitude is divided by the cosine of the interpolated
                        // latitude.
                        double interpolatedAltitude = (state.altitude - state.lastAltitude) * interpolationFactor
                                + currentAltitude;
                        // Interpolation for accurate position
                        double interpolatedLat = ((dLatUnix - dLatUnixPrev) * interpolationFactor + dLatUnix) / 111111.0
                                + SavedPosition.latitude;
                        double interpolatedLong = ((dLongUnix - dLongUnixPrev) * interpolationFactor + dLongUnix)
                                / (Math.cos(0.017453292519943295 * interpolatedLat) * 111111.0) + SavedPosition.longitude;
                        // Rounded to seven decimals through text.
                        latX = Double.parseDouble(sevenDecimalFormat.format(interpolatedLat));
                        longY = Double.parseDouble(sevenDecimalFormat.format(interpolatedLong));
                        altAboveMSL = Double.parseDouble(sevenDecimalFormat.format(interpolatedAltitude));
                        bearing = state.bearing;
                        accuracyF = state.accuracy;
                        speedF = (float) state.speed;
                    } else {
                        speedF = 0.0F;
                        bearing = 0.0F;
                        accuracyF = 0.0F;
                        latX = 0.0;
                        longY = 0.0;
                        altAboveMSL = 0.0;
                    }
                    // The order must match the header written at session start: name, timestamp,
                    // date, FTime, latitude, longitude, altitude, speed, heading, accuracy,
                    // SharpnessF, then the tail.
                    String metaDataRow = Strings.joinBuilder(baseMetadata, ",").append(frameTime).append(",").append(latX)
                            .append(",").append(longY).append(",")
                            .append(Double.parseDouble(twoDecimalFormat.format(altAboveMSL))).append(",")
                            .append(Float.parseFloat(twoDecimalFormat.format(speedF))).append(",")
                            .append(Float.parseFloat(twoDecimalFormat.format(bearing))).append(",").append(accuracyF)
                            .append(",").append(sharpnessF).append(remainder).toString();
                    if (firstSettingsWrite) {
                        firstSettingsWrite = false;
                    }
                    // A limit of -1 keeps trailing empty fields, so every empty column, including
                    // the six blank camera columns, becomes 0.
                    String[] frameMetaPartsArray = metaDataRow.split(",", -1);
                    for (int i = 0; i < frameMetaPartsArray.length; i++) {
                        if (frameMetaPartsArray[i].isEmpty()) {
                            frameMetaPartsArray[i] = "0";
                        }
                    }
                    metaDataRow = String.join(",", frameMetaPartsArray);
                    // Row, name and scores are stored on the slot so they travel with the frame
                    // when the indexes rotate.
                    FrameBuffer current = frameBuffers[currentBufferIndex];
                    current.fileName = targetPathWithMediaIndex;
                    current.sharpness = sharpnessC;
                    current.metadataRow = metaDataRow;
                    current.candidateSharpness = sharpnessF;
                    current.frameTime = frameTime;
                    current.imageData = new Mat();
                    double dist = recordingDistance;
                    // Distance 0: every frame is converted, queued for encoding and its row
                    // written, and the slot indexes stay untouched.
                    if (dist == 0.0) {
                        // Every-frame save mode: encode immediately and write metadata
                        Mat mat = convertYuvFrame(frameBuffers[currentBufferIndex]);
                        FrameBuffer frame = frameBuffers[currentBufferIndex].copy();
                        frame.imageData = mat;
                        encodeExecutor.submit(new UpdateDialogTask(this, frame));
                        appendMetadataRow(metaDataRow + "\n");
                        break;
                    }
                    // Negative distance: the count in skippedFrames decides, as described at that
                    // field.
                    if (dist < 0.0) {
                        // Skip-N mode: save a frame once the skip counter exceeds the threshold
                        if (maxSkippedFrames != 0.0F) {
                            int skipped = skippedFrames;
                            if (skipped <= maxSkippedFrames) {
                                skippedFrames = skipped + 1;
                                break;
                            }
                        }
                        Mat mat = convertYuvFrame(frameBuffers[currentBufferIndex]);
                        FrameBuffer frame = frameBuffers[currentBufferIndex].copy();
                        frame.imageData = mat;
                        encodeExecutor.submit(new UpdateDialogTask(this, frame));
                        appendMetadataRow(metaDataRow + "\n");
                        skippedFrames = 1;
                        break;
                    }
                    // Positive distance: once the frame time reaches the window end, the best
                    // candidate in the second slot is saved, provided it has a positive score.
                    double currentFrameTime = frameTime;
                    SessionState windowState = SessionState.getInstance();
                    double captureWindowEnd;
                    synchronized (windowState.lock) {
                        captureWindowEnd = windowState.earliestArrivalValue;
                    }
                    if (currentFrameTime >= captureWindowEnd) {
                        // Rotation: spare takes the best candidate, second takes the current
                        // frame, and current gets the old spare to overwrite next, e.g. (current,
                        // second, spare) = (0, 1, 2) becomes (2, 0, 1).
                        int origSecondBufferIndex = secondBufferIndex;
                        if (frameBuffers[origSecondBufferIndex].candidateSharpness > 0.0F) {
                            int origSpareBufferIndex = spareBufferIndex;
                            spareBufferIndex = origSecondBufferIndex;
                            secondBufferIndex = currentBufferIndex;
                            currentBufferIndex = origSpareBufferIndex;
                            if (frameTime > SessionState.getInstance().getLatestArrival()) {
                                frameBuffers[secondBufferIndex].candidateSharpness = -1.0F;
                            }
                            Mat mat = convertYuvFrame(frameBuffers[spareBufferIndex]);
                            FrameBuffer frame = frameBuffers[spareBufferIndex].copy();
                            frame.imageData = mat;
                            // Unlike appendMetadataRow, this path calls metadataWriter directly,
                            // so a failure here is not swallowed and reaches onImageAvailable's
                            // catch.
                            ArrayList parts = new ArrayList<>(
                                    Arrays.asList(frame.metadataRow.trim().replace("\n", "").split(",")));
                            metadataWriter.appendRow(sessionPath, parts, metadataRowIndex++);
                            encodeExecutor.submit(new UpdateDialogTask(this, frame));
                            // The new window is measured from the saved frame's time t: start =
                            // forwardDistance / speed + t and end = backwardDistance / speed + t.
                            // At 5 m/s with 11.25 and 18.75 m and t = 40 s it runs from 42.25 to
                            // 43.75 s; below 0.1 m/s both bounds are infinite, so nothing is saved
                            // while standing still.
                            SessionState.getInstance().lastUpdateTime = frameBuffers[spareBufferIndex].frameTime;
                            SessionState.getInstance().lowerBound = forwardDistance;
                            SessionState.getInstance().upperBound = backwardDistance;
                            if (SessionState.getInstance().speed < 0.1) {
                                estimatedStartTime = Double.POSITIVE_INFINITY;
                                estimatedEndTime = Double.POSITIVE_INFINITY;
                            } else {
                                double lastUpdate = SessionState.getInstance().lastUpdateTime;
                                estimatedStartTime = forwardDistance / SessionState.getInstance().speed + lastUpdate;
                                double lastUpdate2 = SessionState.getInstance().lastUpdateTime;
                                estimatedEndTime = backwardDistance / SessionState.getInstance().speed + lastUpdate2;
                            }
                            SessionState startState = SessionState.getInstance();
                            double windowStart = estimatedStartTime;
                            // The window values are written under SessionState's lock, as they are
                            // read under it.
                            synchronized (startState.lock) {
                                startState.latestArrivalValue = windowStart;
                            }
                            SessionState endState = SessionState.getInstance();
                            double windowEnd = estimatedEndTime;
                            synchronized (endState.lock) {
                                endState.earliestArrivalValue = windowEnd;
                            }
                            // The new second slot and the saved slot both lose their candidacy, so
                            // the next window starts with no candidate.
                            frameBuffers[secondBufferIndex].candidateSharpness = -1.0F;
                            frameBuffers[spareBufferIndex].candidateSharpness = -1.0F;
                        }
                    }
                    // Inside the window the sharper candidate moves into the second slot by
                    // swapping indexes; on a tie the older frame stays.
                    if (frameTime > SessionState.getInstance().getLatestArrival()) {
                        // Keep the sharper of the current and second frames in the second slot
                        int tentativeIndex = currentBufferIndex;
                        float tentativeMain = frameBuffers[tentativeIndex].candidateSharpness;
                        int oldMainIndex = secondBufferIndex;
                        if (tentativeMain > frameBuffers[oldMainIndex].candidateSharpness) {
                            secondBufferIndex = tentativeIndex;
                            currentBufferIndex = oldMainIndex;
                        }
                    }
                }
                break;
            }
        }
        // Runs on every path, including when recording is off.
        finishTask.run();
    }

    /**
     * Asks only for permissions not yet granted, in one request; storage permissions are
     * considered only below API 30, and nothing is requested when all are granted.
     */
    public final void requestMissingPermissions(Activity activity) {
        ArrayList<String> permissions = new ArrayList<>();
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT < 30) {
            if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if (!permissions.isEmpty()) {
            PermissionUtils.requestPermissions(activity, permissions.toArray(new String[0]));
        }
    }

    /**
     * Closes a session in two independent try blocks, both swallowing exceptions: the first drains
     * the encoder, corrects the counters and completes the summary file. The second resets
     * selection state and closes the writers, the tar, sensor recording and location logging, so
     * it runs even if the first fails part way. sessionPath stays set for
     * showSessionCompleteDialog.
     */
    public final void finishSession() {
        try {
            // Frames still queued for the encoder go into the tar before it is closed. The encoder's
            // own call (low storage) can't wait for itself; the queue is dropped at the end.
            encodeExecutor.shutdown();
            if (Looper.myLooper() == Looper.getMainLooper()) encodeExecutor.awaitTermination(1, TimeUnit.MINUTES);
            runOnUiThread(new CameraUiTask(this, 5));
            Date end = new Date();
            final DateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault());
            final DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault());
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String endTimeLocal = localFormat.format(end);
            String endTimeUTC = utcFormat.format(end);
            // Both counters start at 1, so one is subtracted to turn them into counts; the guard
            // keeps them from going below 0.
            if (frameCounter > 0) {
                frameCounter--;
            }
            if (captureCount > 0) {
                captureCount--;
            }
            summaryWriter.write("Duration=" + durationText.toString() + "\n");
            summaryWriter.flush();
            summaryWriter.write("NumberOfFrames=" + frameCounter + "\n");
            summaryWriter.flush();
            summaryWriter.write("NumberOfCaptures=" + captureCount + "\n");
            summaryWriter.flush();
            StringBuilder sizeLine = new StringBuilder().append("SessionSize=");
            File sessionDir = new File(sessionPath);
            String sizeText = "0 MB";
            // A listing failure leaves the size as "0 MB" by breaking out of the labelled block.
            sizeBlock:
            if (sessionDir.exists() && sessionDir.isDirectory()) {
                long totalSize;
                try {
                    File[] files = sessionDir.listFiles();
                    totalSize = 0L;
                    if (files != null) {
                        for (File child : files) {
                            if (child.isFile()) {
                                totalSize += child.length();
                            } else if (child.isDirectory()) {
                                totalSize += FileDeleter.folderSize(child.getAbsolutePath());
                            }
                        }
                    }
                } catch (Exception e) {
                    break sizeBlock;
                }
                sizeText = FileDeleter.formatSize(totalSize);
            }
            summaryWriter.write(sizeLine.append(sizeText).append("\n").toString());
            summaryWriter.flush();
            summaryWriter.write("EndTime(Local)=" + endTimeLocal + "\n");
            summaryWriter.flush();
            summaryWriter.write("EndTime(UTC)=" + endTimeUTC + "\n");
            int totalImages = captureCount;
            // Adds this session's captures to a lifetime total in its own preferences file, e.g.
            // 1200 stored plus 85 gives 1285.
            SharedPreferences sessionCounterPrefs = getSharedPreferences("SessionsCounterPrefs", Context.MODE_PRIVATE);
            int totalImagesAcquired = sessionCounterPrefs.getInt("total_images_captured", 0) + totalImages;
            SharedPreferences.Editor editor = sessionCounterPrefs.edit();
            editor.putInt("total_images_captured", totalImagesAcquired);
            editor.apply();
            Location lastLocation = LocationHolder.lastLocation;
            if (lastLocation != null) {
                SessionUtils.offsetLocationRandomly(this, lastLocation);
            }
        } catch (Exception ignored) {
        }
        // Saves the last converted frame as frame_end.jpg before releasing it.
        if (displayMat != null && !displayMat.empty()) {
            File endJpg = new File(sessionPath, "frame_end.jpg");
            Imgcodecs.imwrite(endJpg.getAbsolutePath(), displayMat);
            displayMat.release();
            displayMat = null;
        }
        if (rgbMat != null) {
            rgbMat.release();
            rgbMat = null;
        }
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        if (statusTask != null) {
            statusTask.cancel();
        }
        tintStatusViews("#666666");
        runOnUiThread(new CameraUiTask(this, 6));
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
            refreshRunnable = null;
        }
        long frameTimeCountLong = frameTimeCount;
        // Integer division comes first, e.g. 5000 / 120 = 41, then ceil; a count of 0 gives 0.
        int avgFrameTimeMs = (int) Math.ceil((double) (frameTimeCountLong == 0L ? 0.0F : totalFrameTime / frameTimeCountLong));
        runOnUiThread(new IntValueTask(avgFrameTimeMs, 2, this));
        try {
            currentBufferIndex = 0;
            secondBufferIndex = 1;
            spareBufferIndex = 2;
            outputDir = "";
            new ArrayList<>();
            lastStatusTime = 0L;
            frameRate = 0;
            firstFrameOfTar = false;
            writeCameraInfo = false;
            firstSettingsWrite = false;
            if (phoneStateWriter != null) {
                phoneStateWriter.flush();
                phoneStateWriter.close();
            }
            phoneStateWriter = null;
            if (settingsWriter != null) {
                settingsWriter.flush();
                settingsWriter.close();
            }
            settingsWriter = null;
            if (summaryWriter != null) {
                summaryWriter.flush();
                summaryWriter.close();
            }
            summaryWriter = null;
            // The flash log is closed only in checktime mode, matching where it is opened.
            if (namePrefix.equalsIgnoreCase("checktime")) {
                if (flashStatusWriter != null) {
                    flashStatusWriter.flush();
                    flashStatusWriter.close();
                }
                flashStatusWriter = null;
            }
            metadataWriter = null;
            synchronized (this) {
                if (tarStream != null) {
                    tarStream.close();
                    tarStream = null;
                }
            }
            tarBytesWritten = 0L;
            totalFrameTime = 0L;
            frameTimeCount = 0L;
            // Sensor recording stops under the same all-three-sensors condition used to start it.
            if (gyroAvailable == 1 && accelAvailable == 1 && magnetoAvailable == 1) {
                sensorMonitor.stopRecording();
            }
            LocationTracker tracker = locationTracker;
            if (tracker.running) {
                tracker.running = false;
                tracker.logger = null;
            }
            if (tracker.tracker != null) tracker.tracker.stop();
            MapRegistry registry = MapRegistry.instance;
            registry.primaryMap.clear();
            registry.secondaryMap.clear();
            // SavedPosition and both window values are reset, then estimatedEndTime and
            // estimatedStartTime are read back from SessionState so they agree with it.
            SavedPosition.longitude = 1.0;
            SavedPosition.latitude = 1.0;
            SessionState endState = SessionState.getInstance();
            synchronized (endState.lock) {
                endState.earliestArrivalValue = 0.0;
            }
            SessionState startState = SessionState.getInstance();
            synchronized (startState.lock) {
                startState.latestArrivalValue = 0.0;
            }
            SessionState readState = SessionState.getInstance();
            double captureWindowEnd;
            synchronized (readState.lock) {
                captureWindowEnd = readState.earliestArrivalValue;
            }
            estimatedEndTime = captureWindowEnd;
            estimatedStartTime = SessionState.getInstance().getLatestArrival();
            SessionState.getInstance().lastUpdateTime = 0.0;
            frameTime = 0.0;
            sessionStarted = false;
            // Both executors are stopped last; encodeExecutor is recreated at the next session
            // start.
            encodeExecutor.shutdownNow();
            saveExecutor.shutdownNow();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the window to the system brightness and records that in screenBrightness.
     */
    public final void resetBrightness() {
        screenBrightness = -1.0F;
        applyScreenBrightness(-1.0F);
    }

    /**
     * Window brightness runs from 0 to 1, and -1 removes the override.
     */
    public final void applyScreenBrightness(float screenBrightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = screenBrightness;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Each factor is how many whole multiples of 640 x 480 fit the frame, at least 1: 1920 x 1080
     * gives 3 and 2, and a 320-pixel width gives 1 instead of 0, which would make onStart's
     * division throw.
     */
    public final void computeSampleSizes() {
        float frameWidth = frameWidthTarget;
        float minWidth = widthSensorMin;
        widthSampleSize = (int) Math.floor(frameWidth / minWidth) != 0 ? (int) Math.floor(frameWidthTarget / minWidth) : 1;
        float frameHeight = frameHeightTarget;
        float minHeight = heightSensorMin;
        heightSampleSize = (int) Math.floor(frameHeight / minHeight) != 0 ? (int) Math.floor(frameHeightTarget / minHeight) : 1;
    }

    /**
     * Must run after finishSession, which corrects captureCount, and before the next session
     * clears sessionPath. An empty session directory is deleted; otherwise the dialog shows the
     * last path segment (.../Survey_A gives Survey_A), the capture count and the median of
     * sharpnessList, and a CameraUiTask is posted three seconds later.
     */
    public final void showSessionCompleteDialog() {
        if (SessionFiles.isSessionEmpty(this, sessionPath)) {
            deleteEmptySession("Session deleted as no images were captured!");
        } else {
            String[] splits = sessionPath.split("/");
            final String sessionName = splits[splits.length - 1];
            if (storageDialog != null) {
                String message = Strings.joinBuilder(sessionName, "\nCaptures: ").append(captureCount)
                        .append("  Median Sharpness: ").append(AppUtils.median(sharpnessList)).toString();
                dialogTitle.setText("Session Completed:");
                dialogMessage.setText(message);
                dialogButtonRow.setVisibility(View.GONE);
                dialogButton.setText("Delete");
                dialogButton.setOnClickListener(new DialogClickListener(0, this, sessionName));
                AppCompatButton cancelButton = storageDialog.findViewById(R.id.btn_dialog_cancel);
                cancelButton.setOnClickListener(new CameraDialogClickListener(this, 3));
                storageDialog.show();
                storageDialog.setCancelable(false);
                final Window window = storageDialog.getWindow();
                window.setAttributes(dialogLayoutParams);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new CameraUiTask(this, 1), 3000L);
        }
    }

    /**
     * Hides the action button and leaves only cancel; the dialog can't be dismissed with back or
     * an outside tap.
     */
    public final void showLowStorageDialog() {
        if (storageDialog != null) {
            dialogTitle.setText("Not Enough Storage");
            String message = "It appears your device is running out of storage space.\n\nPlease clean up some items to record more.";
            dialogMessage.setText(message);
            dialogButton.setOnClickListener(new CameraDialogClickListener(this, 5));
            dialogButton.setVisibility(View.INVISIBLE);
            AppCompatButton cancelBtn = storageDialog.findViewById(R.id.btn_dialog_cancel);
            cancelBtn.setOnClickListener(new CameraDialogClickListener(this, 6));
            final boolean isCancelable = false;
            storageDialog.show();
            storageDialog.setCancelable(isCancelable);
            final Window window = storageDialog.getWindow();
            window.setAttributes(dialogLayoutParams);
        }
    }

    /**
     * Posts the refresh task once, five seconds later; finishSession removes it and nulls the
     * handler so the next session schedules it again.
     */
    public final void scheduleStatusRefresh() {
        if (refreshHandler == null) {
            refreshHandler = new Handler();
            refreshHandler.postDelayed(refreshRunnable = new ActivityTask(this, 1), 5000L);
        }
    }

    /**
     * Looks the button up each time and sets its icon and description from recording, so it has to
     * follow every change of recording.
     */
    public final void updateRecordButton() {
        recordButton = findViewById(R.id.button_start_stop_capture);
        String string = recording ? getString(R.string.menu_finish_session) : getString(R.string.menu_start_session);
        recordButton.setContentDescription(string);
        recordButton.setImageResource(recording ? R.drawable.capture_stop_button : R.drawable.capture_start_button);
    }

    /**
     * Posts one ColorStatusTask per status view that exists; the number passed selects which view
     * it tints.
     */
    public final void tintStatusViews(String color) {
        if (accuracyText != null) {
            runOnUiThread(new ColorStatusTask(this, color, 0));
        }
        if (titleText != null) {
            runOnUiThread(new ColorStatusTask(this, color, 1));
        }
        if (subtitleText != null) {
            runOnUiThread(new ColorStatusTask(this, color, 2));
        }
        if (fileNameText != null) {
            runOnUiThread(new ColorStatusTask(this, color, 3));
        }
        if (gpsText != null) {
            runOnUiThread(new ColorStatusTask(this, color, 4));
        }
        if (countText != null) {
            runOnUiThread(new ColorStatusTask(this, color, 5));
        }
        if (speedText != null) {
            runOnUiThread(new ColorStatusTask(this, color, 6));
        }
        if (altitudeText != null) {
            runOnUiThread(new ColorStatusTask(this, color, 7));
        }
    }

    /**
     * isOpened true stores the opening time, false the closing time, both under timeLock.
     */
    public final void setTarTimestamp(long timeMs, boolean isOpened) {
        timeLock.lock();
        try {
            if (isOpened) {
                tarOpenedAt = timeMs;
            } else {
                tarClosedAt = timeMs;
            }
        } catch (Exception ignored) {
            Thread.currentThread().interrupt();
        } finally {
            timeLock.unlock();
        }
    }

    /**
     * Drops newlines, splits on commas and hands the columns with the next row index to
     * metadataWriter; failures are swallowed.
     */
    public final void appendMetadataRow(String txt) {
        try {
            ArrayList parts = new ArrayList<>(Arrays.asList(txt.trim().replace("\n", "").split(",")));
            metadataWriter.appendRow(sessionPath, parts, metadataRowIndex++);
        } catch (Exception ignored) {
        }
    }

    /**
     * Encodes a frame as JPEG at jpegQuality, starts a new tar when none is open or when twice the
     * new size plus the bytes already written exceeds 200 MiB, then appends the bytes as an entry
     * named after the frame. E.g. 209000000 written plus 2 x 400000 = 209800000 > 209715200 starts
     * a new tar. When free space is short the session is stopped and the low-storage dialog shown
     * instead.
     */
    public final void writeFrameToTar(Mat frameMat, CapturedFrame frameData) {
        int encodedSize;
        byte[] bytes;
        try {
            MatOfByte buf = new MatOfByte();
            int[] param = new int[]{Imgcodecs.IMWRITE_JPEG_QUALITY, Integer.parseInt(jpegQuality)};
            MatOfInt matOfInt = new MatOfInt();
            // The quality setting travels as a 2 x 1 integer Mat holding the flag and the value.
            matOfInt.create(2, 1, CvTypes.makeType(4, 1));
            matOfInt.put(0, 0, param);
            Imgcodecs.imencode(".jpg", frameMat, buf, matOfInt);
            // Returns the number of single-channel bytes, or a negative value when the Mat does
            // not have that layout.
            encodedSize = buf.checkVector(1, CvType.CV_8U);
            if (encodedSize < 0) {
                throw new RuntimeException("Native Mat has unexpected type or size: " + buf.toString());
            }
            bytes = new byte[encodedSize];
            if (encodedSize != 0) {
                buf.get(0, 0, bytes);
            }
            final long tarSizeLimit = 200L * 1024 * 1024, totalWithFile = encodedSize * 2L + tarBytesWritten;
            if (tarStream == null || totalWithFile > tarSizeLimit) {
                if (!StorageUtils.hasEnoughSpace(this)) {
                    recording ^= true;
                    finishSession();
                    updateRecordButton();
                    showLowStorageDialog();
                } else {
                    // The new tar is named after the frame that starts it, e.g. F0000042_a7Kq.jpg
                    // gives F0000042_a7Kq.tar.
                    String nextTarName = frameData.fileName.substring(0, frameData.fileName.lastIndexOf(".")) + ".tar";
                    File nextTar = new File(outputDir, nextTarName);
                    boolean opened = useTarOutput;
                    try {
                        if (tarStream != null) {
                            tarStream.finish();
                            tarStream.close();
                            // opened is always true here, so !opened records the closing time.
                            setTarTimestamp(System.currentTimeMillis(), !opened);
                            if (!firstFrameOfTar) {
                                tarCount++;
                                final double spaceGB = StorageUtils.freeSpaceGb(this);
                                runOnUiThread(new StorageLabelUpdater(this, spaceGB, 0));
                                runOnUiThread(new CameraUiTask(this, 3));
                                // Hours left are the average time per tar in hours times the
                                // number of 0.2 GB tars that fit: two tars totalling 1200000 ms
                                // average 600000 ms = 0.1667 h, and 4 GB free fits 20 tars, giving
                                // about 3.3 h.
                                double totalTarMs = (double) (getTarClosedTime() - getTarOpenedTime()) + elapsedStorageTime;
                                double remainingHours = totalTarMs / tarCount / 3.6E06 * (spaceGB / 0.2F);
                                // The running total keeps the closed tars' time for the next
                                // average.
                                elapsedStorageTime = (float) totalTarMs;
                                String formatted = AppUtils.formatCoordinate(remainingHours);
                                String[] hoursMins = formatted.split(":");
                                // The first field is parsed as an integer, which drops leading
                                // zeros, the second is kept as is, and " Hr" is appended.
                                String timeLeft = Integer.valueOf(hoursMins[0]).toString() + ":" + hoursMins[1] + " Hr";
                                runOnUiThread(new ColorStatusTask(this, timeLeft, 8));
                                System.out.println("AvailableStorage;" + spaceGB + ";timeTARClosed;" + tarClosedAt
                                        + ";timeTAROpened;" + tarOpenedAt + ";;remainingTime;" + remainingHours
                                        + ";formattedHoursRemaining;" + formatted);
                            }
                        }
                        tarStream = new TarWriter(new BufferedOutputStream(new FileOutputStream(nextTar.toString())));
                        setTarTimestamp(System.currentTimeMillis(), opened);
                    } catch (IOException e) {
                    }
                    // The byte count restarts here even when opening the new tar failed.
                    tarBytesWritten = 0L;
                }
            }
        } catch (Exception e) {
            // An encoding or rollover failure drops this frame without writing anything.
            return;
        }
        try {
            // The entry size goes into the tar header, so it is set before putEntry.
            TarEntry tarEntry = new TarEntry(frameData.fileName);
            long byteCount = encodedSize;
            tarEntry.setSize(byteCount);
            tarStream.putEntry(tarEntry);
            tarStream.write(bytes);
            tarStream.closeEntry();
            if (firstFrameOfTar) {
                File startJpg = new File(sessionPath, "frame_start.jpg");
                Imgcodecs.imwrite(startJpg.getAbsolutePath(), frameMat);
                firstFrameOfTar = false;
            }
            tarBytesWritten += byteCount;
            // Counts only frames actually written into a tar.
            captureCount++;
            runOnUiThread(new CameraUiTask(this, 4));
        } catch (Exception ignored) {
        }
    }

    /**
     * Ignored while recording. Offsets depend on density: 5% and 20% of the screen by default, 15%
     * and 23% below 2.5, 11% and 22% above 2.7; e.g. 1080 px wide at density 3.0 gives an x offset
     * of 118. The popup is 20% of the screen wide.
     */
    public void clickShowPopupMenu(View view) {
        if (recording)
            return;
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.camera_profile_options_list_view, null);
        ListView listView = popupView.findViewById(R.id.options_list_view);
        String[] popUpMenuOptions = new String[]{"Licencing", "Settings", "Manage", "About"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item_red, popUpMenuOptions);
        listView.setAdapter(adapter);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        double offsetX = 0.05, offsetY = 0.2;
        int popupXOffset = (int) (screenWidth * offsetX);
        int popupYOffset = (int) (screenHeight * offsetY);
        float screenDensity = displayMetrics.density;
        if (screenDensity < 2.5) {
            offsetX = 0.15;
            offsetY = 0.23;
            popupXOffset = (int) (screenWidth * offsetX);
            popupYOffset = (int) (screenHeight * offsetY);
        } else if (screenDensity > 2.7) {
            offsetX = 0.11;
            offsetY = 0.22;
            popupXOffset = (int) (screenWidth * offsetX);
            popupYOffset = (int) (screenHeight * offsetY);
        }
        PopupWindow popupWindow = new PopupWindow(popupView, (int) (screenWidth * 0.2), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(view, Gravity.END | Gravity.TOP, popupXOffset, popupYOffset);
        listView.setOnItemClickListener(new PopupItemClickListener(1, this, popupWindow));
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(view);
    }

    /**
     * Starts a session when recording is off and finishes it when on. Camera and fine-location
     * permissions are required; below Android 11 the storage request happens only when both
     * storage permissions are missing, and too little space shows the low-storage dialog. Only
     * these early returns restore controlsEnabled here.
     */
    public void clickToggleRecording(View view) {
        if (!controlsEnabled)
            return;
        controlsEnabled = false;
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestMissingPermissions(this);
                controlsEnabled = true;
                return;
            }
            if (!StorageUtils.hasEnoughSpace(CameraActivity.this)) {
                showLowStorageDialog();
                controlsEnabled = true;
                return;
            }
            // The start time is reset on both start and stop; frameTime is measured from it.
            SessionState.getInstance().setStartTime(SystemClock.elapsedRealtimeNanos());
            recording = !recording;
            brightnessActive = !brightnessActive;
            // Starting with dimming enabled schedules a dimming task in 10 s; otherwise all
            // mainHandler callbacks are dropped and brightness returns to the system value.
            if (dimScreen && brightnessActive) {
                mainHandler.postDelayed(new CameraUiTask(this, 2), 10000);
            } else {
                mainHandler.removeCallbacksAndMessages(null);
                resetBrightness();
            }
            //Update text and selectable state of capture button
            if (recording) {
                // For a 1080-row frame the buffer has 1080 + 540 = 1620 rows.
                final int halfHeight = frameHeightTarget / 2, frameWidth = frameWidthTarget;
                // YUV 4:2:0 frame: full-height luma plus half-height chroma rows
                rgbMat = new Mat(halfHeight + frameHeightTarget, frameWidth, CvTypes.DEFAULT);
                displayMat = new Mat();
                sharpnessMat = new Mat();
                frameMat = new Mat(frameHeightTarget, frameWidth, CvTypes.DEFAULT);
                cropRect = new Range(sharpnessTopRow, sharpnessBottomRow);
                // The prefix "checktime", in any case, turns on flash-log mode: a repeating check
                // is posted now and flash_light_status.csv is opened further down.
                namePrefix = prefs != null ? prefs.getString("prefNamePrefix", "FieldCam") : "FieldCam";
                if (namePrefix.equalsIgnoreCase("checktime")) {
                    lastCheckTime = 0L;
                    lastCheckTime = System.currentTimeMillis() / 1000L;
                    checkHandler.postDelayed(statusRunnableCheck, 0L);
                }
                captureButton.setVisibility(View.INVISIBLE);
                tintStatusViews("#ffffff");
                clearCaptureState();
                // A fresh encoder each session, because finishSession shuts the previous one down.
                encodeExecutor = new ThreadPoolExecutor(1, 1, 1000L, frameTimeUnit, new LinkedBlockingDeque<>());
                sessionStartMs = System.currentTimeMillis();
                statusTask = new CameraTickTask(this);
                statusTimer = new Timer();
                // Status tick every second, starting immediately.
                statusTimer.schedule(statusTask, 0L, 1000L);
                scheduleStatusRefresh();
                // createCaptureDirs returns the session directory first and the tar output
                // directory second.
                String[] captureDirs = createCaptureDirs(namePrefix);
                outputDir = captureDirs[1];
                sessionPath = captureDirs[0];
                // With prefs null these fall back to an empty string or a fixed default; the
                // values stay text and are written to the settings file as entered.
                resampleFactor = prefs != null ? prefs.getString("prefImgProcessResample", "4") : "";
                jpegQuality = prefs != null ? prefs.getString("prefImgQuality", "85") : "";
                recordingDistanceText = prefs != null ? prefs.getString("prefImgOverlap", "15") : "";
                String bufferSize = prefs != null ? prefs.getString("prefBufferSize", "10") : "10";
                cameraId = prefs != null ? prefs.getString("prefCamera", "0") : "";
                cameraHeightText = prefs != null ? prefs.getString("prefCameraHeight", "1.5") : "";
                nearDistance = prefs != null ? prefs.getString("prefNearDistance", "1") : "";
                farDistance = prefs != null ? prefs.getString("prefFarDistance", "80") : "";
                sessionDescription = prefs != null ? prefs.getString("prefDescription", "") : "";
                sessionTags = prefs != null ? prefs.getString("prefTags", "") : "";
                fpsThresholdText = prefs != null ? prefs.getString("prefFPSThreshold", "10") : "10";
                frameSyncOffsetText = prefs != null ? prefs.getString("prefFrameSyncOffset", "0") : "0";
                cameraRoll = prefs != null ? prefs.getString("prefCameraRoll", "0") : "0";
                relativeHeading = prefs != null ? prefs.getString("prefRelativeHeading", "0") : "0";
                cameraPitch = prefs != null ? prefs.getString("prefCameraPitch", "90") : "90";
                boolean switchFaceDetection = prefs != null && prefs.getBoolean("switchFaceDetection", false);
                frameRangeText = prefs != null ? prefs.getString("prefFrameRange", "[0,0]") : "[0,0]";
                nameAsMode = prefs != null ? prefs.getString("prefNameAs", "Prefix_Date_Time") : "Prefix_Date_Time";
                mcrText = prefs != null ? prefs.getString("prefMCR", "2") : "2";
                bufferFactorText = prefs != null ? prefs.getString("prefBufferFactor", "1.25") : "1.25";
                maxSkippedFrames = Math.abs(Float.parseFloat(recordingDistanceText));
                recordingDistance = Double.parseDouble(recordingDistanceText);
                int frameIntervalMs = 1000 / Integer.parseInt(fpsThresholdText);
                frameSyncOffsetNanos = Integer.parseInt(frameSyncOffsetText) * 1000000;
                bufferFactor = Double.parseDouble(bufferFactorText);
                int minFramesInWaypoint = Integer.parseInt(mcrText);
                forwardDistance = (float) ((2.0 - bufferFactor) * recordingDistance);
                backwardDistance = (float) (recordingDistance * bufferFactor);
                // Slots are replaced every session and start with empty Mats; all counters and
                // flags are reset before any file is opened.
                frameBuffers = new FrameBuffer[bufferSlotCount];
                tarCount = 0;
                elapsedStorageTime = 0.0f;
                skippedFrames = 1;
                frameCounter = 1;
                captureCount = 1;
                firstFrameOfTar = true;
                writeCameraInfo = true;
                firstSettingsWrite = true;
                focalXPx = 0.0f;
                focalYPx = 0.0f;
                finishTask = null;
                processTask = null;
                metadataRowIndex = 0;
                for (int i = 0; i < bufferSlotCount; i++) {
                    frameBuffers[i] = new FrameBuffer(new Mat());
                }
                runOnUiThread(new CameraUiTask(this, 7));
                runOnUiThread(new CameraUiTask(this, 8));
                // location.csv is not opened here; its path goes to locationTracker.startTracking.
                String locationFile = PathJoiner.join(new StringBuilder().append(sessionPath), File.separator, "location.csv");
                try {
                    // Each log is created with append off, so an existing file of the same name is
                    // overwritten; an I/O failure leaves that writer null.
                    String filePath = sessionPath + File.separator + "phone_state_log.csv";
                    FileWriter fileWriter = new FileWriter(filePath, false);
                    phoneStateWriter = new BufferedWriter(fileWriter);
                    phoneStateWriter.write("UnixTime,MemoryUsage_MB,CPUUsage_pc,BatteryTemp\n");
                    phoneStateWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Date currentTime = new Date();
                SimpleDateFormat sdfLocalTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault());
                SimpleDateFormat sdfUTCTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.getDefault());
                sdfUTCTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                String startTimeLocal = sdfLocalTime.format(currentTime);
                String startTimeUTC = sdfUTCTime.format(currentTime);
                String deviceBatteryType = AppUtils.isNotBlank(batteryType) ? batteryType : "";
                gyroAvailable = sensorMonitor.hasGyroscope() ? 1 : 0;
                accelAvailable = sensorMonitor.hasAccelerometer() ? 1 : 0;
                magnetoAvailable = sensorMonitor.hasMagnetometer() ? 1 : 0;
                try {
                    String settingsFilePath = sessionPath + File.separator + "session_settings.txt";
                    FileWriter fileWriter = new FileWriter(settingsFilePath, false);
                    settingsWriter = new BufferedWriter(fileWriter);
                    settingsWriter.write("#RecordingParameters\n");
                    settingsWriter.flush();
                    settingsWriter.write("AppName=" + appName + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("AppVersion=" + "0.9.3" + "\n");
                    settingsWriter.flush();
                    settingsWriter.write(AppUtils.deviceInfo());
                    settingsWriter.flush();
                    // Battery fields are the static values at this moment; free space is measured
                    // now.
                    settingsWriter.write("\nBatteryType=" + deviceBatteryType + "\nBatteryVoltage_mV=" + batteryVoltage + "\nBatteryHealth=" + batteryHealth + "\nFreeInternalStorage_GB=" + StorageUtils.freeSpaceGb(this) + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("StartTime(Local)=" + startTimeLocal + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("StartTime(UTC)=" + startTimeUTC + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("Gyro=" + gyroAvailable + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("Accelerometer=" + accelAvailable + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("Magnetometer=" + magnetoAvailable + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("CameraID=" + cameraId + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("FrameWidth=" + frameWidthTarget + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("FrameHeight=" + frameHeightTarget + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("ResamplingFactor=" + resampleFactor + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("JPEGCompressionQuality=" + jpegQuality + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("RecordingDistance=" + recordingDistanceText + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("CameraHeightAboveGround=" + cameraHeightText + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("NearDistance=" + nearDistance + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("FarDistance=" + farDistance + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("NamePrefix=" + namePrefix + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("SessionDescription=" + sessionDescription + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("Tags=" + sessionTags + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("OffsetAngle=" + relativeHeading + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("FrameSyncOffset_ms=" + frameSyncOffsetText + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("FPSRange=" + frameRangeText + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("CameraRoll=" + cameraRoll + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("CameraPitch=" + cameraPitch + "\n");
                    settingsWriter.flush();
                    settingsWriter.write("NameAs=" + nameAsMode + "\n");
                    settingsWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    String summaryFilePath = sessionPath + File.separator + "session_summary.txt";
                    FileWriter fileWriter = new FileWriter(summaryFilePath, false);
                    summaryWriter = new BufferedWriter(fileWriter);
                    summaryWriter.write("#RecordingSummary\n");
                    summaryWriter.flush();
                    summaryWriter.write("AppVersion=" + "0.9.3" + "\n");
                    summaryWriter.flush();
                    summaryWriter.write("StartTime(Local)=" + startTimeLocal + "\n");
                    summaryWriter.flush();
                    summaryWriter.write("StartTime(UTC)=" + startTimeUTC + "\n");
                    summaryWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (namePrefix.equalsIgnoreCase("checktime")) {
                    try {
                        String filePath = sessionPath + File.separator + "flash_light_status.csv";
                        FileWriter fileWriter = new FileWriter(filePath, false);
                        flashStatusWriter = new BufferedWriter(fileWriter);
                        flashStatusWriter.write("Timestamp_ElapsedRealtimeNanos,Timestamp_UTC,Status\n");
                    } catch (Exception e) {
                    }
                }
                // This header fixes the column layout that processCapturedFrame's rows follow.
                try {
                    metadataWriter = new CsvLogger("captures_metadata", sessionPath);
                    String metadataHeader = "FrameName,Timestamp,AcquisitionDate,FTime,Latitude,Longitude,Altitude,Speed_mps,Heading,Accuracy_m,SharpnessF,ISO,FocusDistance,AFMode,ExposureTime_ms,SensorFrameDuration_ms,FrameReadoutTime_ms,TLUnix,Mean,Std,RealTimeNanos,SharpnessC";
                    String[] headerArray = metadataHeader.replace("\n", "").split(",");
                    metadataWriter.writeHeader(headerArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Motion logging starts only when all three sensors exist.
                if (gyroAvailable == 1 && accelAvailable == 1 && magnetoAvailable == 1) {
                    sensorMonitor.startRecording();
                }
                // sessionStarted is set last, so onImageAvailable ignores frames until the whole
                // setup has run.
                locationTracker.startTracking(locationFile, recordingDistance, sessionPath, namePrefix, cameraHeightText, mcrText, bufferFactorText);
                sessionStarted = true;
            } else {
                // In checktime mode, stopping cancels the repeating check and logs the flash as
                // off before the session files are closed.
                if (namePrefix.equalsIgnoreCase("checktime")) {
                    checkHandler.removeCallbacks(statusRunnableCheck);
                    logFlashOff();
                }
                // finishSession comes first because it corrects captureCount, which the dialog
                // shows.
                finishSession();
                showSessionCompleteDialog();
            }
            prefs.getString("prefSegmentVideo", "0").equals("");
            updateRecordButton();
            final Looper mainLooper = Looper.getMainLooper();
            // A CameraUiTask follows one second after every toggle.
            new Handler(mainLooper).postDelayed(new CameraUiTask(this, 9), 1000L);
        } else {
            requestMissingPermissions(this);
            controlsEnabled = true;
        }
    }

    /**
     * Native sharpness of the byte array between topRow and bottomRow of a height x width frame;
     * every call here passes 7 and 1.0.
     */
    public native float computeSharpnessWithScaleFactor(byte[] array, int height, int width, int topRow, int bottomRow, int threshold, float scaleFactor);

    @Override
    public final void onPermissionsDenied() {
    }

    @Override
    public final void onSensorIdle() {
    }

    /** OpenCV's natives for this host (the desktop build of the Android loader). */
    public static boolean loadOpenCv() {
        // Any Throwable, including a link error, counts as failure.
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Finishes an open session before closing every activity of the task.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (recording && sessionStarted)
            finishSession();
        finishAffinity();
        finish();
    }

    /**
     * Binds views and the reusable dialog, starts brightness and battery tasks, registers the
     * battery receiver and keeps the screen on; camera, sensors and location are created in
     * onStart.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_capture);
        if (getIntent().getBooleanExtra("failedPublishing", false)) {
            Toast.makeText(getApplicationContext(), "FAILED to PUBLISH ALL.", Toast.LENGTH_SHORT).show();
        }
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(CameraActivity.this, R.array.sessionListArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeAnimation.setDuration(500L);
        splashView = findViewById(R.id.splashLayout);
        splashView.setVisibility(View.INVISIBLE);
        logoView = findViewById(R.id.activity_capture_logo);
        // prefs is assigned here, before onStart and onResume read it.
        prefs = getSharedPreferences(PreferenceHelper.prefsName(this), MODE_PRIVATE);
        dimScreen = (prefs != null) && prefs.getBoolean("prefDimScreen", false);
        accuracyText = findViewById(R.id.textGPSAccuracy);
        uiHandler = new Handler(Looper.getMainLooper());
        delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.post(brightnessRunnable = new ActivityTask(this, 5));
        batteryHandler = new Handler(Looper.getMainLooper());
        batteryHandler.post(batteryRunnable = new ActivityTask(this, 6));
        processId = android.os.Process.myPid();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
        storageDialog = new Dialog(this);
        storageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        storageDialog.setContentView(R.layout.storage_dialog);
        storageDialog.setCancelable(true);
        // These copied attributes, set to wrap-content, are reapplied every time the dialog is
        // shown.
        dialogLayoutParams = new WindowManager.LayoutParams();
        dialogLayoutParams.copyFrom(storageDialog.getWindow().getAttributes());
        dialogLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Button and text elements in dialog
        dialogTitle = storageDialog.findViewById(R.id.dialog_title);
        dialogMessage = storageDialog.findViewById(R.id.dialog_message);
        dialogButton = storageDialog.findViewById(R.id.btn_dialog_action);
        dialogButtonRow = storageDialog.findViewById(R.id.btn_row);
        LinearLayout cameraLayout = findViewById(R.id.camera_layout);
        leftPanel = findViewById(R.id.overlay_view_left);
        rightPanel = findViewById(R.id.overlay_view_right);
        gridOverlay = findViewById(R.id.grid_overlay);
        topBar = findViewById(R.id.activity_capture_status_bar);
        bottomBar = findViewById(R.id.activity_capture_status_bar_bottom);
        shutterOverlay = findViewById(R.id.shutter_overlay);
        // One-element arrays let the layout listener and both delayed updaters share and change
        // these values.
        final int[] splashDuration = {500};
        final float[] firstOffset = {0.0F};
        final float[] secondOffset = {0.0F};
        cameraLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutPositionListener(this, cameraLayout, splashDuration, firstOffset, secondOffset));
        layoutHandler = new Handler(Looper.getMainLooper());
        layoutHandler.post(layoutRunnable = new DelayedStatusUpdater(this, splashDuration, 0));
        layoutHandler2 = new Handler(Looper.getMainLooper());
        layoutHandler2.post(layoutRunnable2 = new DelayedStatusUpdater(this, splashDuration, 1));
        checkHandler = new Handler(Looper.getMainLooper());
        final View contentView = findViewById(android.R.id.content);
        contentView.setOnTouchListener(new CameraTouchListener(this));
        //Ensure screen does not turn off
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Finishes an open session, turns recording off, releases capture resources and removes every
     * handler callback; an exception part way is swallowed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (recording && sessionStarted) {
                finishSession();
            }
            boolean wasRecording = recording;
            if (wasRecording && sessionStarted) {
                recording = !wasRecording;
                updateRecordButton();
            }
            releaseCaptureResources();
            unregisterReceiver(batteryReceiver);
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (delayHandler != null) {
                delayHandler.removeCallbacks(brightnessRunnable);
            }
            if (batteryRunnable != null) {
                batteryHandler.removeCallbacks(batteryRunnable);
                batteryRunnable = null;
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
            }
            if (refreshHandler != null) {
                refreshHandler.removeCallbacksAndMessages(null);
            }
            if (batteryHandler != null) {
                batteryHandler.removeCallbacksAndMessages(null);
            }
            if (layoutHandler != null) {
                layoutHandler.removeCallbacksAndMessages(null);
            }
            if (layoutHandler2 != null) {
                layoutHandler2.removeCallbacksAndMessages(null);
            }
            if (checkHandler != null) {
                checkHandler.removeCallbacksAndMessages(null);
            }
            brightnessRunnable = null;
            refreshRunnable = null;
            batteryRunnable = null;
            layoutRunnable = null;
            layoutRunnable2 = null;
            statusRunnableCheck = null;
            sessionRunnableCheck = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes the newest image, dropping older ones, and either hands a recorded frame to
     * processCapturedFrame or measures live preview sharpness. Frames are dropped while session
     * setup is unfinished or frameProcessing is set; an exception shows a toast and clears
     * frameProcessing, and the finally block drains the reader on every exit, early returns
     * included.
     */
    @Override
    public final void onImageAvailable(ImageReader reader) {
        this.imageReader = reader;
        // Stamped before anything else so they sit as close as possible to the frame's arrival.
        frameWallTimeMs = System.currentTimeMillis();
        frameElapsedNanos = SystemClock.elapsedRealtimeNanos();
        // No processing until onStart or onResume has set a frame size.
        if (frameWidthTarget != 0 && frameHeightTarget != 0) {
            try {
                Image image = imageReader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                SystemClock.elapsedRealtimeNanos();
                long startTimeNanos = SessionState.getInstance().startTime;
                byte[][] buffers = planeBuffers;
                if (recording && !Objects.equals(outputDir, "")) {
                    if (!sessionStarted) {
                        image.close();
                        return;
                    }
                    if (frameProcessing) {
                        image.close();
                        return;
                    }
                    flushPendingNote();
                    // Set before the copy; processing continues on this thread through
                    // processCapturedFrame.
                    frameProcessing = true;
                    frameTimestamp = image.getTimestamp();
                    Image.Plane[] planes = image.getPlanes();
                    Image.Plane yPlane = planes[0];
                    Image.Plane uPlane = planes[1];
                    Image.Plane vPlane = planes[2];
                    // The planes are copied into the current slot together with their strides,
                    // which the native conversion needs to read them back.
                    frameBuffers[currentBufferIndex].yPlane = CapturedFrame.copyOf(yPlane.getBuffer(), frameBuffers[currentBufferIndex].yPlane);
                    frameBuffers[currentBufferIndex].uPlane = CapturedFrame.copyOf(uPlane.getBuffer(), frameBuffers[currentBufferIndex].uPlane);
                    frameBuffers[currentBufferIndex].vPlane = CapturedFrame.copyOf(vPlane.getBuffer(), frameBuffers[currentBufferIndex].vPlane);
                    frameBuffers[currentBufferIndex].yPixelStride = yPlane.getPixelStride();
                    frameBuffers[currentBufferIndex].yRowStride = yPlane.getRowStride();
                    frameBuffers[currentBufferIndex].uPixelStride = uPlane.getPixelStride();
                    frameBuffers[currentBufferIndex].uRowStride = uPlane.getRowStride();
                    frameBuffers[currentBufferIndex].vPixelStride = vPlane.getPixelStride();
                    frameBuffers[currentBufferIndex].vRowStride = vPlane.getRowStride();
                    // A second copy of the Y plane goes into planeBuffers[0] for the native
                    // sharpness measurement.
                    ByteBuffer buffer = yPlane.getBuffer();
                    if (buffers[0] == null) {
                        buffers[0] = new byte[buffer.capacity()];
                    }
                    buffer.get(buffers[0]);
                    // Closed once its data is copied, which frees it for the reader before the
                    // slower processing.
                    image.close();
                    // New tasks for every frame; processCapturedFrame runs one before and one
                    // after its own work.
                    processTask = new ActivityTask(this, 2);
                    finishTask = new DispatchTask(this, image, 25, false);
                    processCapturedFrame();
                    return;
                }
                // Not recording: only measure the live preview sharpness
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                if (buffers[0] == null) {
                    buffers[0] = new byte[buffer.capacity()];
                }
                buffer.get(buffers[0]);
                // Preview sharpness uses the same band and parameters as recording.
                liveSharpness = (int) computeSharpnessWithScaleFactor(buffers[0], frameHeightTarget, frameWidthTarget, sharpnessTopRow, sharpnessBottomRow, 7, 1.0F);
                runOnUiThread(new CameraUiTask(this, 0));
                image.close();
            } catch (Exception e) {
                AppUtils.showToast(AppConstants.FRAME_ERROR_MESSAGE, 4000, false, this);
                frameProcessing = false;
            } finally {
                drainImages(imageReader);
            }
        }
    }

    /**
     * Releases the camera, sensors and GPS updates even without a session; onResume rebuilds the
     * controller.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (recording && sessionStarted) {
            finishSession();
            // As a stop tap would: the next tap starts a new session.
            recording = false;
            brightnessActive = false;
            resetBrightness();
        }
        releaseCaptureResources();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    /**
     * Recreates the controller when onPause released it, and opens the camera only when the
     * preview texture and shared surface exist and the camera permission is granted. It then
     * restarts sensors and GPS updates with 0 ms and 0 m minimums, and when refresh_activity is
     * set it clears the flag and restarts the activity without animation.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateRecordButton();
        if (cameraController == null) {
            if (prefs != null)
                prefs.getString("prefCamera", "0");
            cameraController = new CameraController(this, this::onImageAvailable);
            Size rawSize = new Size(0, 0);
            try {
                rawSize = (Size) cameraController.getSupportedSizes()[0];
            } catch (Exception ignored) {
            }
            applyPreviewAspect(rawSize);
            Size previewSize = cameraController.previewSize;
            frameWidthTarget = previewSize.getWidth();
            frameHeightTarget = previewSize.getHeight();
        }
        // When the texture is not available yet, the camera is not opened here.
        if (previewTexture != null && previewTexture.isAvailable()) {
            if (cameraController != null) {
                SurfaceTexture surfaceTexture = sharedSurfaceTexture;
                if (surfaceTexture != null) {
                    cameraController.surfaceTexture = surfaceTexture;
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraController.openCamera();
                    }
                }
            }
        }
        sensorMonitor.start();
        sensorMonitor.sensorListener = this;
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = locationTracker.locationManager;
            if (locationManager != null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locationTracker);
            }
        }
        preferenceHelper = new MultiRoleDelegate(this);
        boolean refresh = ((SharedPreferences) preferenceHelper.target).getBoolean("refresh_activity", false);
        if (refresh) {
            releaseCaptureResources();
            SharedPreferences.Editor editor = ((SharedPreferences) preferenceHelper.target).edit();
            editor.putBoolean("refresh_activity", false);
            editor.apply();
            // Reload the activity
            Intent intent = getIntent();
            // reloadCamAct is put as false on the relaunch intent.
            boolean reloadOnResume = false;
            intent.putExtra("reloadCamAct", reloadOnResume);
            finishAffinity();
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Runs before onResume on every start. It requests permissions, warns when both location
     * providers are off, and either asks for all-files access (API 30+) or loads a credentials
     * file into preferences. It then creates a new CameraController, derives the frame size,
     * sharpness band and statistics size, binds the status views, removes the ProcFrames and
     * USBCamera directories and checks the registration code.
     */
    @Override
    public final void onStart() {
        super.onStart();
        requestMissingPermissions(this);
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean providerEnabled = false, networkProviderEnabled;
        try {
            // A failure counts network as off; GPS keeps whatever was read before the failure,
            // which is false when the GPS query itself failed.
            providerEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkProviderEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
            networkProviderEnabled = false;
        }
        if (!providerEnabled && !networkProviderEnabled) {
            locationDialog = new AlertDialog.Builder(this).setMessage("Location Settings is off. Please turn it on to enable GPS.").setPositiveButton("Open Location Settings", new ConfirmDialogListener(1, this)).setNegativeButton("Cancel", new DialogButtonListener(2)).show();
        }
        boolean registrationValid = true;
        // Credentials are read only when all-files access is not needed or already granted, and
        // prefs exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            if (storageDialog != null && !storageDialog.isShowing()) {
                dialogTitle.setText("Access to Phone Storage Required to Read UserCredentials File");
                String message = "Please give 'All Files Access' to FieldCam or the user credentials json file won't be read automatically.";
                dialogMessage.setText(message);
                dialogButton.setOnClickListener(new CameraDialogClickListener(this, 0));
                AppCompatButton cancelBtn = storageDialog.findViewById(R.id.btn_dialog_cancel);
                cancelBtn.setOnClickListener(new CameraDialogClickListener(this, 1));
                final boolean isCancelable = false;
                storageDialog.show();
                storageDialog.setCancelable(isCancelable);
                final Window window = storageDialog.getWindow();
                window.setAttributes(dialogLayoutParams);
            }
        } else if (prefs != null) {
            SharedPreferences.Editor editor2 = prefs.edit();
            // Credentials are stored only when the loader returns a Credentials instance; the
            // password is stored through AppUtils.xorCipher, or as an empty string when the user
            // name or password is empty.
            CredentialSet credentials = CredentialProviders.loadCredentials(this, "credentials");
            if (credentials instanceof Credentials) {
                Credentials creds = (Credentials) credentials;
                final boolean isLoggedIn = true;
                String encryptedPass, user = creds.username, pass = creds.password;
                encryptedPass = !user.isEmpty() && !pass.isEmpty() ? AppUtils.xorCipher(user, pass) : "";
                editor2.putBoolean("isLoggedIn", isLoggedIn);
                editor2.putString("prefUsername", user);
                editor2.putString("prefPassword", encryptedPass);
                editor2.apply();
                preferenceHelper = new MultiRoleDelegate(this);
                SharedPreferences.Editor editor3 = ((SharedPreferences) preferenceHelper.target).edit();
                final boolean firstTimeCredSave = true;
                editor3.putBoolean("first_time_cred_save", firstTimeCredSave);
                editor3.apply();
                AppUtils.migrateLegacyCredentials(this);
            }
        }
        cameraController = new CameraController(this, this::onImageAvailable);
        Size selectedFps = new Size(0, 0);
        try {
            selectedFps = (Size) cameraController.getSupportedSizes()[0];
        } catch (Exception ignored) {
        }
        // The second element of getSupportedSizes is the default label, replaced by prefSizeRaw
        // when that preference exists.
        String title = (String) cameraController.getSupportedSizes()[1];
        if (prefs != null) {
            title = prefs.getString("prefSizeRaw", title);
        }
        applyPreviewAspect(selectedFps);
        Size previewSize = cameraController.previewSize;
        try {
            frameWidthTarget = previewSize.getWidth();
            float frameHeight = frameHeightTarget = previewSize.getHeight();
            sharpnessTopRow = (int) (0.35f * frameHeight);
            sharpnessBottomRow = (int) (frameHeight * 0.65f);
            computeSampleSizes();
            // Integer divisions, e.g. 1080 / 2 = 540 and 1920 / 3 = 640; a failure anywhere in
            // this block leaves the later sizes unchanged.
            metadataFileHeight = frameHeightTarget / heightSampleSize;
            int frameWidth = frameWidthTarget;
            metadataFileWidth = frameWidth / widthSampleSize;
            Math.floor(frameWidth / widthSensorMin);
        } catch (Exception ignored) {
        }
        TextureView textureView = findViewById(R.id.camera_surface_preview);
        previewTexture = textureView;
        if (textureView != null) {
            textureView.setSurfaceTextureListener(surfaceListener);
            previewTexture.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this, selectedFps));
        }
        if (sensorMonitor == null) {
            sensorMonitor = new SensorTracker(this);
        }
        if (locationTracker == null) {
            locationTracker = new LocationTracker(this);
        }
        cameraBanner = findViewById(R.id.camera_banner);
        titleText = findViewById(R.id.textBarTitle2);
        subtitleText = findViewById(R.id.textBarTitle);
        gpsText = findViewById(R.id.textBarGPS);
        altitudeText = findViewById(R.id.textBarAltitude);
        latitudeText = findViewById(R.id.textBarLatitude);
        longitudeText = findViewById(R.id.textBarLongitude);
        hintText = findViewById(R.id.textBarHint);
        fileNameText = findViewById(R.id.textFileName);
        countText = findViewById(R.id.textImageCount);
        speedText = findViewById(R.id.textFreeStorage);
        timeText = findViewById(R.id.textMapProgress);
        LinearLayout statusBar = findViewById(R.id.status_bar);
        captureButton = findViewById(R.id.capture_button);
        if (logoView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
            ViewGroup.MarginLayoutParams bannerParams = (FrameLayout.LayoutParams) cameraBanner.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Below density 2.5 only the scale type changes; otherwise the banner also gets a
            // 40-pixel top margin.
            if (displayMetrics.density < 2.5) {
                logoView.setScaleType(ImageView.ScaleType.FIT_START);
                logoView.setLayoutParams(layoutParams);
            } else {
                bannerParams.setMargins(0, 40, 0, 0);
                logoView.setLayoutParams(layoutParams);
                logoView.setScaleType(ImageView.ScaleType.FIT_START);
            }
        }
        if (logoView == null)
            logoView = findViewById(R.id.activity_capture_logo);
        titleText.setText(title);
        subtitleText.setText("0 fps");
        accuracyText.setText("0");
        fileNameText.setText("0");
        countText.setText("00:00:00");
        speedText.setText(StorageUtils.freeSpaceGb(this) + " GB");
        timeText.setVisibility(View.INVISIBLE);
        captureButton.setVisibility(View.VISIBLE);
        tintStatusViews("#ffffff");
        // Removes ProcFrames and USBCamera from shared storage up to Android 10, and from the
        // Documents folder under AppUtils.getStoragePath from Android 11 on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            File procFramesDir = new File(Environment.getExternalStorageDirectory(), "ProcFrames");
            File usbCamDir = new File(Environment.getExternalStorageDirectory(), "USBCamera");
            if (procFramesDir.exists()) {
                deleteRecursively(procFramesDir);
            }
            if (usbCamDir.exists()) {
                deleteRecursively(usbCamDir);
            }
        } else {
            // %1s only sets a minimum width of 1, so each argument is inserted unchanged.
            String procFramePath = String.format("%1s/%2s/%3s", AppUtils.getStoragePath(this), Environment.DIRECTORY_DOCUMENTS, "ProcFrames");
            String usbCameraPath = String.format("%1s/%2s/%3s", AppUtils.getStoragePath(this), Environment.DIRECTORY_DOCUMENTS, "USBCamera");
            File procFramesDir = new File(procFramePath);
            File usbCamDir = new File(usbCameraPath);
            if (procFramesDir.exists()) {
                deleteRecursively(procFramesDir);
            }
            if (usbCamDir.exists()) {
                deleteRecursively(usbCamDir);
            }
        }
        computeSampleSizes();
        final String authType = prefs != null ? prefs.getString("authentication", "") : "";
        final String publishingMode = prefs != null ? prefs.getString("prefPostCapture", "Transfer Manually") : "Transfer Manually";
        final boolean withArcGISPro = Objects.equals(publishingMode, "Publish to ArcGIS Online") || Objects.equals(publishingMode, "Publish to ArcGIS Online (Trial as no subscription)");
        String savedCode = getSharedPreferences(AppConstants.LICENSE_PREFS_NAME, MODE_PRIVATE).getString(AppConstants.DEVICE_ID_KEY, "");
        // Check for valid subscription
        if (authType.length() == 12 || authType.length() == 13 || authType.length() == 4) {
            if (authType.length() != 12 && authType.length() != 13) {
                if (!TokenParser.isValidCode(authType)) {
                    registrationValid = false;
                }
            } else {
                String authCode = (authType.length() == 13 && (authType.charAt(0) == 'T' || authType.charAt(0) == 't')) ? authType.substring(1) : authType;
                Object[] registration = AppUtils.checkTrialRegistration(authCode, prefs, savedCode);
                // The code counts as valid only when registration[0] is true.
                if (registration == null || !(Boolean) registration[0]) {
                    registrationValid = false;
                }
            }
        } else {
            registrationValid = false;
        }
        // The registration dialog appears only in the two online-publishing modes; other modes
        // continue silently with an invalid code.
        if (withArcGISPro && !registrationValid) {
            if (storageDialog != null && !storageDialog.isShowing()) {
                dialogTitle.setText("Registration ended");
                String message = "The registration for FieldCam app has ended. Please re-register to continue to publish to ArcGIS Online, alternatively use one of the transfer modes and use FieldCam Pro to process and publish.";
                dialogMessage.setText(message);
                dialogButton.setVisibility(View.INVISIBLE);
                AppCompatButton cancelBtn2 = storageDialog.findViewById(R.id.btn_dialog_cancel);
                cancelBtn2.setOnClickListener(new CameraDialogClickListener(this, 2));
                final boolean isCancelable = false;
                storageDialog.show();
                storageDialog.setCancelable(isCancelable);
                final Window window = storageDialog.getWindow();
                window.setAttributes(dialogLayoutParams);
            }
        }
    }

    /**
     * Finishes a session still open, releases capture resources and dismisses the
     * location-settings dialog; after onPause has ended a session, recording is false and nothing
     * is finished twice.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (recording && sessionStarted)
            finishSession();
        releaseCaptureResources();
        if (locationDialog != null && locationDialog.isShowing())
            locationDialog.dismiss();
    }

    /**
     * Native conversion of the three planes, with their pixel and row strides, into one byte array
     * that convertYuvFrame puts into rgbMat at (0, 0); width and height are the frame target size.
     */
    public native byte[] yuvToBuffer(ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane, int yPixelStride, int yRowStride, int uPixelStride, int uRowStride,
            int vPixelStride, int vRowStride, int width, int height);
}
