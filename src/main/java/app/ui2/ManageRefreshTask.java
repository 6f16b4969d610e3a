package app.ui2;

import app.callback.ProgressCallback;

import com.melsatro.app.ManageActivity;

import java.util.List;

/**
 * Restores the management screen after an error, then starts the transfer with the given kind
 * and callback.
 */
public final class ManageRefreshTask implements Runnable {
    public final ManageActivity activity;
    public final boolean keepLog;
    public final String sessionName;
    public final TransferKind transferKind;
    public final ProgressCallback callback;

    public ManageRefreshTask(ManageActivity activity, boolean keepLog, String sessionName, TransferKind transferKind, ProgressCallback callback) {
        this.activity = activity;
        this.keepLog = keepLog;
        this.sessionName = sessionName;
        this.transferKind = transferKind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        activity.refreshAfterError();
        // The selection for sessionName is toggled only when keepLog is false.
        if (!keepLog) {
            AppState.INSTANCE.toggleSelection(sessionName);
        }

        // With no fragments the refresh is skipped; otherwise currentIndex must be a valid index.
        if (!activity.sessionFragments.isEmpty()) {
            ManageFragment fragment = (ManageFragment) activity.sessionFragments.get(activity.currentIndex);
            fragment.refresh();
            List folders = fragment.loadFolders();
            activity.updateMenuItems(folders.size());
        }
        // The transfer starts whether or not a fragment was refreshed.
        activity.processNextSelection(transferKind, callback);
    }
}
