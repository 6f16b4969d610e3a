/*
 * Adds nothing to RenameHolder. The constructor forwards all six arguments unchanged and in order,
 * so mode means whatever RenameHolder makes of it.
 */
package app.ui2;

import java.io.Serializable;

/** The name the Manage screen's prompts use for RenameHolder. */
public final class ManagePublishListener extends RenameHolder {
    public ManagePublishListener(Object target, Object dialogOrFile, Object payload, Serializable callback, Object listener, int mode) {
        super(target, dialogOrFile, payload, callback, listener, mode);
    }
}
