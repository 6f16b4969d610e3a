/*
 * Implementers report whether they handled a selected item and react to mode changes.
 */
package menu;

import android.view.MenuItem;

/** Callback of a menu (library MenuBuilder.Callback). */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuModeChange(MenuModel menu);
}
