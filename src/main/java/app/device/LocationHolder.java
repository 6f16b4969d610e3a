/*
 * Static slot that holds the most recent Location, null until one arrives.
 */
package app.device;

import android.location.Location;

/** The last GPS fix received while a session records. */
public final class LocationHolder {
    public static Location lastLocation;
}
