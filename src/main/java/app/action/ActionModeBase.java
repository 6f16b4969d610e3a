package app.action;

import androidx.appcompat.view.ActionMode;

/** Support action mode (library internal). */
public abstract class ActionModeBase extends ActionMode {
}
