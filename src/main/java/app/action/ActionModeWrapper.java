/*
 * Passes the context and support mode to SupportActionModeWrapper and also keeps the mode in a
 * final public field for direct access.
 */
package app.action;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

/** Framework ActionMode over a support action mode, keeping it in mode (library internal). */
public final class ActionModeWrapper extends SupportActionModeWrapper {
    public final ActionModeBase mode;

    public ActionModeWrapper(Context context, ActionModeBase mode) {
        super(context, mode);
        this.mode = mode;
    }
}
