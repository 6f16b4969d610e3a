package u0;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

/**
 * PreferenceFragmentCompat under its shrunk name, with the short members the settings screen
 * (CameraSettingsFragment) calls: R its onCreatePreferences, S loading its preference XML, Q and
 * u0_3 the preference manager, i and H the activity.
 */
public abstract class o_2 extends PreferenceFragmentCompat {
    public t_2 u0_3;

    public abstract void R(String rootKey);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        u0_3 = new t_2(getPreferenceManager());
        R(rootKey);
    }

    public final void S(String rootKey) {
        setPreferencesFromResource(com.melsatro.app.R.xml.camera_preferences, rootKey);
    }

    public final t_2 Q() {
        return u0_3;
    }

    public final AppCompatActivity i() {
        return (AppCompatActivity) getActivity();
    }

    public final FragmentActivity H() {
        return requireActivity();
    }
}
