/*
 * Collects accelerometer, magnetometer and gyroscope events on a dedicated HandlerThread and
 * stores the latest values under a lock. A mode 0 OrientationPoller on the same thread reads those
 * values to compute orientation. start must run before stop, because stop uses the thread and
 * handler that start creates. startRecording and stopRecording separately schedule and remove a
 * mode 1 poller on the UI handler and toggle running. The sampling period comes from the
 * preferences that the constructor stores.
 */
package app.ui2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import app.callbacks.SensorCallback;
import app.log.TrackerLog;
import app.logging.LogDispatcher;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SensorTracker implements SensorEventListener
{
    /**
     * Static, so it holds the preferences from the latest construction and is shared by all
     * instances; start reads prefImuFreq from it.
     */
    public static SharedPreferences prefs;

    /**
     * Set by startRecording and cleared by stopRecording, which does its work only while this is
     * true.
     */
    public volatile boolean running;
    /**
     * The poller replaces this with a new 9-element array on each successful tick rather than
     * filling it in place.
     */
    public float[] rotationMatrix;
    public final Sensor accelerometer;
    /**
     * Null until the first accelerometer event. The poller skips its work until both this and
     * magnetometerValues are set.
     */
    public float[] accelerometerValues;
    public final Sensor magnetometer;
    public float[] magnetometerValues;
    public final Sensor gyroscope;
    public double azimuth = 0.0;
    public double pitch = 0.0;
    public double roll = 0.0;
    public String accuracyLabel = "";
    public final SensorManager sensorManager;
    /**
     * Each successful poll tick adds one value. Copy-on-write lets other threads iterate these
     * lists while the sensor thread appends.
     */
    public final CopyOnWriteArrayList azimuthHistory;
    public final CopyOnWriteArrayList pitchHistory;
    public final CopyOnWriteArrayList rollHistory;
    public final Handler uiHandler;
    public Handler sensorHandler;
    public HandlerThread sensorThread;
    /**
     * Guards the fields shared between onSensorChanged and the mode 0 poller, which both run their
     * updates inside it.
     */
    public final Object lock;
    /**
     * Mode 0 poller, posted by start and removed by stop.
     */
    public final OrientationPoller pollTask;
    public OrientationPoller scheduledPoll;
    public long timestampNanos;
    public float gyroX, gyroY, gyroZ;
    public float magnetX, magnetY, magnetZ;
    public float accelX = 0.0F, accelY = 0.0F, accelZ = 0.0F;
    public SensorCallback sensorListener;
    public final Activity activity;

    static {
        new DecimalFormat("0.00");
        new DecimalFormat("0.0000000");
    }

    public SensorTracker(Activity activity)
    {
        this.activity = activity;
        new CopyOnWriteArrayList();
        new CopyOnWriteArrayList();
        this.running = false;
        this.azimuthHistory = new CopyOnWriteArrayList();
        this.pitchHistory = new CopyOnWriteArrayList();
        this.rollHistory = new CopyOnWriteArrayList();
        new Handler(Looper.getMainLooper());
        // The no-argument Handler binds to the constructing thread's looper, so the tracker must
        // be built on a thread that has one, such as the main thread.
        this.uiHandler = new Handler();
        this.lock = new Object();
        this.pollTask = new OrientationPoller(this, 0);
        this.rotationMatrix = new float[9];
        this.sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        // Any of the three sensors is null on a device without it; the has methods below report
        // which ones are present.
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.gyroscope = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        final WindowManager windowService = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        SensorTracker.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final LinkedList<String> linkedList = new LinkedList<String>();
        final LinkedList<String> linkedList2 = new LinkedList<String>();
        final LinkedList<String> linkedList3 = new LinkedList<String>();
    }

    public final void start() {
        this.sensorThread = new HandlerThread("Sensor thread", -1);
        this.sensorThread.start();
        this.sensorHandler = new Handler(this.sensorThread.getLooper());
        // The preference is stored as a string and parsed into the sampling period. It defaults to
        // "1", and a non-numeric value throws NumberFormatException.
        final int samplingPeriod = Integer.parseInt(SensorTracker.prefs.getString("prefImuFreq", "1"));
        // Events are delivered on the sensor thread, so onSensorChanged runs on the same looper as
        // the mode 0 poller.
        final Handler handler = new Handler(this.sensorThread.getLooper());
        this.sensorManager.registerListener(this, this.accelerometer, samplingPeriod, handler);
        this.sensorManager.registerListener(this, this.magnetometer, samplingPeriod, handler);
        this.sensorManager.registerListener(this, this.gyroscope, samplingPeriod, handler);
        this.sensorHandler.post(this.pollTask);
    }

    public final void startRecording() {
        try {
            // The recording poller is scheduled only when all three sensors exist, but running
            // becomes true either way.
            if (this.gyroscope != null && this.accelerometer != null && this.magnetometer != null) {
                this.scheduledPoll = new OrientationPoller(this, 1);
                this.uiHandler.postDelayed(this.scheduledPoll, 300L);
            }
            this.running = true;
        }
        catch (Exception e) {
            Object[] args = new Object[0];
            TrackerLog.instance.getClass();
            LogDispatcher.output(args);
        }

    }

    public final void stopRecording() {
        // A second call finds running false and returns at once.
        if (this.running) {
            this.running = false;
            try {
                if (this.uiHandler != null && this.scheduledPoll != null) {
                    this.uiHandler.removeCallbacks(this.scheduledPoll);
                }
            } catch (Exception ex) {
                Object[] args = new Object[0];
                TrackerLog.instance.getClass();
                LogDispatcher.output(args);
            }
        }

    }

    public final void stop() {
        // Listeners are removed before the looper quits, and quitSafely still delivers messages
        // that are already due.
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
        sensorManager.unregisterListener(this, gyroscope);
        sensorManager.unregisterListener(this);
        sensorThread.quitSafely();
        this.stopRecording();
        this.sensorHandler.removeCallbacks(this.pollTask);
    }

    public final boolean hasAccelerometer() {
        return this.accelerometer != null;
    }

    public final boolean hasGyroscope() {
        return this.gyroscope != null;
    }

    public final boolean hasMagnetometer() {
        return this.magnetometer != null;
    }


    /**
     * Runs on the sensor thread. Every event first updates the timestamp and accuracy label,
     * including events from types other than the three handled below, which then return.
     */
    public void onSensorChanged(SensorEvent sensorEvent) {
        synchronized (this.lock) {
            this.timestampNanos = sensorEvent.timestamp;
            int accuracy = sensorEvent.accuracy;
            // An accuracy value outside these five leaves the previous label in place.
            if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
                this.accuracyLabel = "UNRELIABLE";
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                this.accuracyLabel = "HIGH";
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                this.accuracyLabel = "LOW";
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                this.accuracyLabel = "MEDIUM";
            } else if (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT) {
                this.accuracyLabel = "NO CONTACT";
            }

            int sType = sensorEvent.sensor.getType();
            if (sType != Sensor.TYPE_ACCELEROMETER) {
                if (sType != Sensor.TYPE_MAGNETIC_FIELD) {
                    if (sType != Sensor.TYPE_GYROSCOPE) {
                        return;
                    }

                    this.gyroX = sensorEvent.values[0];
                    this.gyroY = sensorEvent.values[1];
                    this.gyroZ = sensorEvent.values[2];
                } else {
                    // The values array is cloned because the framework may reuse the event's
                    // array. The gyroscope keeps only its three scalars.
                    this.magnetometerValues = (float[])sensorEvent.values.clone();
                    this.magnetX = sensorEvent.values[0];
                    this.magnetY = sensorEvent.values[1];
                    this.magnetZ = sensorEvent.values[2];
                }
            } else {
                this.accelerometerValues = (float[])sensorEvent.values.clone();
                this.accelX = sensorEvent.values[0];
                this.accelY = sensorEvent.values[1];
                this.accelZ = sensorEvent.values[2];
            }

        }
    }

    public void onAccuracyChanged(final Sensor sensor, final int n) {
    }

}
