/*
 * Dismisses the popup, maps the tapped menu position to an Activity and starts it. The Settings
 * entry also carries a list of size strings.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.melsatro.app.AboutActivity;
import com.melsatro.app.CameraActivity;
import com.melsatro.app.ManageActivity;
import com.melsatro.app.RegistrationActivity;
import com.melsatro.app.SettingsActivity;

import java.util.ArrayList;

/** The capture screen's menu: Licencing, Settings, Manage, About. */
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final CameraActivity activity;
    public final PopupWindow popup;

    public PopupItemClickListener(int mode, CameraActivity activity, PopupWindow popup) {
        this.mode = mode;
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed first, so even an out-of-range position closes the menu.
        popup.dismiss();
        Class<?>[] screens = {RegistrationActivity.class, SettingsActivity.class, ManageActivity.class, AboutActivity.class};
        // Positions 0 to 3 follow the array order; any other position starts nothing.
        if (position < 0 || position >= screens.length) return;
        Intent intent = new Intent(activity, screens[position]);
        if (position == 1) {
            ArrayList<String> sizes = new ArrayList<>();
            // The list holds the title text when titleText exists; otherwise it is sent empty
            // rather than left out.
            if (activity.titleText != null) sizes.add(activity.titleText.getText().toString());
            intent.putStringArrayListExtra("cameraRezList", sizes);
        }
        activity.startActivity(intent);
    }
}
