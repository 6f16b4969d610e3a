/*
 * Mirrors the action-mode callback with the support mode type; each method receives the
 * ActionModeBase it serves and returns a boolean result.
 */
package app.action;

import android.view.Menu;
import android.view.MenuItem;

import app.menu.MenuBuilder;

/** Support action-mode callback (library internal). */
public interface ActionCallback {
    boolean onActionItemClicked(ActionModeBase mode, MenuItem item);

    boolean onCreateActionMode(ActionModeBase mode, MenuBuilder menu);

    boolean onPrepareActionMode(ActionModeBase mode, Menu menu);

    void onDestroyActionMode(ActionModeBase mode);
}
