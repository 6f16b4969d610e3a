package u0;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

/** PreferenceManager helpers under their obfuscated name: c gives the default preferences file name. */
public final class t_2 {
    public PreferenceManager manager;

    private t_2() {
    }

    public t_2(PreferenceManager manager) {
        this.manager = manager;
    }

    public static SharedPreferences b(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** findPreference */
    public Preference a(CharSequence key) {
        return manager.findPreference(key);
    }

    public SharedPreferences e() {
        return manager.getSharedPreferences();
    }

    public static String c(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
