/*
 * Single-method listener interface, usable as a lambda; implementers react in onSensorIdle.
 */
package app.callbacks;

/** Told when the sensors go quiet (SensorTracker.sensorListener). */
public interface SensorCallback {
    void onSensorIdle();
}
