/*
 * Copies one full sensor reading into the shared DefaultSample snapshot, through the single
 * instance.
 */
package app.sensor;

import app.config.ImuSnapshot;
import app.config.DefaultSample;

/** Writes the latest IMU readings into the shared snapshot that location.csv rows carry. */
public final class ImuLogger {
    public static final ImuLogger instance = new ImuLogger();

    public void record(long timestamp, String accuracy, float gx, float gy, float gz, float ax, float ay, float az,
            float mx, float my, float mz, float totalRotation, float totalAcceleration) {
        ImuSnapshot s = DefaultSample.defaultSample;
        // Locking the snapshot makes all thirteen fields change together. A reader that
        // synchronizes on the same object never sees half of one reading mixed with half of the
        // next.
        synchronized (s) {
            s.timestamp = timestamp;
            s.accuracy = accuracy;
            s.gyroX = gx;
            s.gyroY = gy;
            s.gyroZ = gz;
            s.accelX = ax;
            s.accelY = ay;
            s.accelZ = az;
            s.magX = mx;
            s.magY = my;
            s.magZ = mz;
            s.totalRotation = totalRotation;
            s.totalAcceleration = totalAcceleration;
        }
    }
}
