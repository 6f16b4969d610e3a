/*
 * Rewrites the scheme-and-host root of a URL from a default-preferences override and keeps its
 * path.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The one place where the host roots that the app names are read. A default-prefs key
 * "endpoint:" + root (for example "endpoint:https://www.arcgis.com") replaces that root when set;
 * unset, the code's own host is used.
 */
public final class Endpoints {
    private Endpoints() {
    }

    public static String resolve(Context context, String url) {
        return resolve(PreferenceManager.getDefaultSharedPreferences(context), url);
    }

    /** The same, with the default prefs already at hand. */
    public static String resolve(SharedPreferences prefs, String url) {
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        String root = slash < 0 ? url : url.substring(0, slash);
        String override = prefs.getString("endpoint:" + root, null);
        // An override O replaces only the root, so the result is O followed by the original path,
        // for example O/a/b.
        return override == null ? url : override + url.substring(root.length());
    }
}
