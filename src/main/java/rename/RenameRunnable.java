/*
 * Renames one folder, stores the outcome in the shared one-element array and drops the folder from
 * the selection.
 */
package rename;

import app.device.AppUtils;
import app.ui2.AppState;
import app.ui2.DeferredAction;
import app.ui2.ManageContext;
import app.ui2.RenameHolder;

import com.melsatro.app.ManageActivity;

import java.io.File;

/**
 * UI-thread step of the rename-prefix job (DeferredAction kind 5): renames one session folder,
 * takes it out of the selection and reloads the current tab.
 */
public final class RenameRunnable implements Runnable {
    public final DeferredAction owner;
    public final boolean[] success;
    public final File oldDir;
    public final File newDir;
    public final String folder;

    public RenameRunnable(DeferredAction owner, boolean[] success, File oldDir, File newDir, String folder) {
        this.owner = owner;
        this.success = success;
        this.oldDir = oldDir;
        this.newDir = newDir;
        this.folder = folder;
    }

    @Override
    public void run() {
        // owner.payload must be a RenameHolder whose context is a ManageContext, or the casts
        // throw.
        ManageActivity activity = ((ManageContext) ((RenameHolder) owner.payload).context).activity;
        // An existing target short-circuits the check, so renameTo never runs and no folder is
        // overwritten.
        success[0] = !newDir.exists() && oldDir.renameTo(newDir);
        // Removed even when the rename failed.
        AppState.INSTANCE.selectedFolders.remove(folder);
        AppUtils.showToast(success[0] ? folder + " renamed to " + newDir.getName() : "Couldn't rename " + folder,
                4000, false, activity);
        // The selection is reset only once no selected folder remains.
        if (AppState.INSTANCE.selectedFolders.isEmpty()) {
            activity.resetSelection();
        }
    }
}
