/*
 * Runnable driven by a SensorTracker. In mode 0 it reposts itself every 350 ms on the sensor
 * handler. Under the tracker's lock it builds a rotation matrix from the latest accelerometer and
 * magnetometer arrays, logs the IMU sample, and appends azimuth, pitch and roll to the tracker's
 * histories. It then posts a readout task to the main thread. Any other mode only reposts itself
 * every 300 ms on the UI handler.
 */
package app.ui2;

import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import app.camera.OrientationReadoutTask;
import app.sensor.ImuLogger;

public final class OrientationPoller implements Runnable
{
    public final SensorTracker tracker;
    public final int mode;

    public OrientationPoller(SensorTracker owner, int mode)
    {
        this.mode = mode;
        this.tracker = owner;
    }

    public final void run() {
        switch (this.mode) {
        case 0: {
            // Reposting comes first so the 350 ms cadence holds even on ticks where a reading is
            // missing or no matrix can be built, since those cases skip the rest.
            this.tracker.sensorHandler.postDelayed(this, 350L);
            SensorTracker owner = this.tracker;
            synchronized (owner.lock) {
                float[] accelValues = owner.accelerometerValues;
                if (accelValues != null) {
                    float[] magnetValues = owner.magnetometerValues;
                    if (magnetValues != null) {
                        float[] rotation = new float[9];
                        // A false result means no matrix could be built, and this tick then leaves
                        // every stored value and history unchanged.
                        if (SensorManager.getRotationMatrix(rotation, null, accelValues, magnetValues)) {
                            float gyroSum = Math.abs(owner.gyroX) + Math.abs(owner.gyroY) + Math.abs(owner.gyroZ);
                            float ax = owner.accelX;
                            float ay = owner.accelY;
                            float az = owner.accelZ;
                            // Example: a device at rest reading (0, 0, 9.81) gives a magnitude of
                            // 9.81.
                            float accelMagnitude = (float) Math.sqrt(az * az + (ax * ax + ay * ay));
                            ImuLogger.instance.record(owner.timestampNanos, owner.accuracyLabel, owner.gyroX, owner.gyroY,
                                    owner.gyroZ, owner.accelX, owner.accelY, owner.accelZ, owner.magnetX,
                                    owner.magnetY, owner.magnetZ, gyroSum, accelMagnitude);
                            owner.rotationMatrix = rotation;
                            // Azimuth, pitch and roll from the rotation matrix, with fallbacks for degenerate entries
                            float m5 = rotation[5];
                            if (m5 == 0.0F && rotation[2] == 0.0F) {
                                owner.azimuth = Math.atan2(rotation[1], rotation[0]);
                            } else {
                                owner.azimuth = Math.atan2(-rotation[2], -m5);
                            }
                            owner.azimuthHistory.add(Double.valueOf(owner.azimuth));
                            // acos of R[8] lies between 0 and pi, so R[8] = 1 yields a pitch of 0.
                            owner.pitch = Math.acos(owner.rotationMatrix[8]);
                            owner.pitchHistory.add(Double.valueOf(owner.pitch));
                            float[] matrix = owner.rotationMatrix;
                            float m7 = matrix[7];
                            // With both entries zero the angle is undefined, so roll is set to 0
                            // outright.
                            if (m7 == 0.0F && matrix[6] == 0.0F) {
                                owner.roll = 0.0;
                            } else {
                                owner.roll = Math.atan2(-matrix[6], -m7);
                            }
                            owner.rollHistory.add(Double.valueOf(owner.roll));
                            // This run executes on the sensor thread's looper, so the readout task
                            // is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new OrientationReadoutTask(10, this));
                        }
                    }
                }
            }
            return;
        }
        default: {
            this.tracker.uiHandler.postDelayed(this, 300L);
            return;
        }
        }
    }
}
