/*
 * Mutable static holder; instance stays null until something assigns it.
 */
package app.speed;

/** Last shown GPS speed in km/h. */
public final class SpeedHolder {
    public static SpeedHolder instance;
    public double speedKmh;
}
