/*
 * Each navigation selection builds a fresh NavigationBar that points back at this object and runs
 * it through MultiRoleDelegate role 22. The delegate's result is inverted before it goes back to
 * the bottom navigation. In the popup menu only Home is handled: it starts CameraActivity,
 * finishes this screen and consumes the click, and every other item returns false.
 */
package app.ui2;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melsatro.app.CameraActivity;
import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

import app.wrapper.MultiRoleDelegate;

import nav.NavigationBar;

/**
 * Listener of the Manage screen's bottom navigation and popup menu. The navigation handler is the
 * menu callback role of MultiRoleDelegate; it returns false for an item it handled.
 */
public final class ManageActivityRef extends ManageContext
        implements BottomNavigationView.OnNavigationItemSelectedListener, PopupMenu.OnMenuItemClickListener {

    public ManageActivityRef(ManageActivity activity) {
        super(activity);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        NavigationBar bar = new NavigationBar();
        bar.itemSelectedListener = this;
        // Returning true makes BottomNavigationView show the item as selected, so only an item the
        // delegate handled, for which it returned false, becomes highlighted.
        return !new MultiRoleDelegate(22, bar).onMenuItemSelected(null, item);
    }

    /** Popup menu of the screen: Home goes back to the capture screen. */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            activity.startActivity(new Intent(activity, CameraActivity.class));
            // finish() after startActivity takes the Manage screen off the back stack, so Back
            // from the capture screen does not return here.
            activity.finish();
            return true;
        }
        return false;
    }
}
