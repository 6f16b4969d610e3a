/*
 * Shared static reference coordinates; both start at 1.0, the unseeded marker.
 */
package app.device;

/** Reference position of a session (its first fix); 1.0 means not yet seeded. */
public final class SavedPosition {
    public static double latitude = 1.0;
    public static double longitude = 1.0;
}
