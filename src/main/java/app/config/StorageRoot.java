/*
 * Picks the folder the app's data lives under, once when the class loads: the public Documents
 * folder on Android 10 (API 29, Q) and later, and the external storage root before that.
 */
package app.config;

import android.os.Build;
import android.os.Environment;

public abstract class StorageRoot {
    public static String rootPath;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }
}
