/*
 * Returns the default SharedPreferences through the AndroidX PreferenceManager, so every caller
 * reads the same file for a given context's package.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The default shared preferences (PreferenceManager's). */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
