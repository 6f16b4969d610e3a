/*
 * Re-exports three AppPaths values under other names; each is read once, when this class
 * initializes.
 */
package app.config;

/** Constants of AppPaths under the names the capture screen uses. */
public final class AppConstants {
    public static final String FRAME_ERROR_MESSAGE = AppPaths.frameErrorMessage;
    public static final String LICENSE_PREFS_NAME = AppPaths.licensePrefsName;
    public static final String DEVICE_ID_KEY = AppPaths.deviceIdKey;
}
