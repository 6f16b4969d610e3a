/*
 * Mutable holder of one inertial sample: a timestamp, an accuracy label, per-axis gyroscope,
 * accelerometer and magnetometer readings, and the total rotation and acceleration.
 */
package app.config;

/** Latest IMU snapshot (DefaultSample.defaultSample), written by ImuLogger and read by LocationTracker under its monitor. */
public final class ImuSnapshot {
    public long timestamp;
    public String accuracy;
    public float gyroX, gyroY, gyroZ;
    public float accelX, accelY, accelZ;
    public float magX, magY, magZ;
    public float totalRotation;
    public float totalAcceleration;
}
