/*
 * Builds the default preferences file name from the package name, so package P gives
 * "P_preferences".
 */
package app.common;

import android.content.Context;

/** Name of the default preferences file (PreferenceManager's default name). */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
