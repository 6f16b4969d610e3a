/*
 * Gives access to the app's default SharedPreferences and to the name of their file. The name is
 * the package name followed by _preferences, e.g. package app.x gives app.x_preferences.
 * initialize simply loads the file once by fetching it.
 */
package app.prefs;

import android.content.Context;

/** Name of the default preferences file (PreferenceManager's "<package>_preferences"). */
public final class PreferenceHelper {
    public static android.content.SharedPreferences getDefaultPreferences(Context context) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String prefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /** Name of the default preferences file. */
    public static String getPrefsName(Context context) {
        return prefsName(context);
    }

    /** Opens the default preferences so later reads find them loaded. */
    public static void initialize(Context context) {
        getDefaultPreferences(context);
    }
}
