/*
 * Builds one ImuSnapshot when the class loads, with accuracy "UNDEFINED" and every gyroscope,
 * accelerometer, magnetometer and total reading at zero. Every reader gets this same object, so a
 * change to its fields is seen by all.
 */
package app.config;

public abstract class DefaultSample {
    public static final ImuSnapshot defaultSample;

    static {
        ImuSnapshot sample = new ImuSnapshot();
        sample.accuracy = "UNDEFINED";
        sample.gyroX = 0.0f;
        sample.gyroY = 0.0f;
        sample.gyroZ = 0.0f;
        sample.accelX = 0.0f;
        sample.accelY = 0.0f;
        sample.accelZ = 0.0f;
        sample.magX = 0.0f;
        sample.magY = 0.0f;
        sample.magZ = 0.0f;
        sample.totalRotation = 0.0f;
        sample.totalAcceleration = 0.0f;
        defaultSample = sample;
    }
}
