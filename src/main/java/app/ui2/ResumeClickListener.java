/*
 * Each listener is built for one session name, transfer kind, callback and mode. A click first
 * dismisses host.progressDialog, then either moves on at once or hands the work to host.executor
 * as a DeferredTask. Starting over deletes the files under host.sessionRoot/name through
 * ManageActivity.resetSessionFiles before queuing, while resuming queues without touching them.
 * DeferredTask kind 2 goes with modes 1, 2 and 3 and any unknown mode, and kind 4 goes with modes
 * 4 and 5.
 */
package app.ui2;

import android.view.View;

import app.callback.ProgressCallback;
import app.camera.DeferredTask;
import app.device.TransferLogState;

import com.melsatro.app.ManageActivity;

/**
 * Buttons of the prompts processNextSelection and checkPreviousSession show for one session. Mode
 * 0 skips a session recorded with an old version and goes on with the next. Modes 2 (earlier
 * publish) and 5 (earlier upload) resume the earlier run; modes 1, 3 and 4 start the session over.
 */
public final class ResumeClickListener implements View.OnClickListener {
    public final ManageActivity host;
    public final String name;
    public final TransferKind kind;
    public final ProgressCallback callback;
    public final int mode;

    public ResumeClickListener(ManageActivity host, String name, TransferKind kind, ProgressCallback callback, int mode) {
        this.host = host;
        this.name = name;
        this.kind = kind;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Dismissed in every mode, so the prompt closes even when the work is only queued.
        host.progressDialog.dismiss();
        switch (mode) {
            case 0:
                // Mode 0 queues nothing. It shows the positive button again, flips name in
                // AppState's selection and lets processNextSelection move to the next session on
                // this thread.
                host.dialogPositiveButton.setVisibility(View.VISIBLE);
                AppState.INSTANCE.toggleSelection(name);
                host.processNextSelection(kind, callback);
                return;
            case 2:
                host.executor.execute(new DeferredTask(this, name, kind, callback, 2));
                return;
            case 5:
                host.executor.execute(new DeferredTask(this, name, kind, callback, 4));
                return;
            case 4:
                // Only mode 4 clears TransferLogState.enabled. This happens before the reset and
                // before queuing, so the task starts with the flag off.
                TransferLogState.enabled = false;
                ManageActivity.resetSessionFiles(host.sessionRoot + "/" + name);
                host.executor.execute(new DeferredTask(this, name, kind, callback, 4));
                return;
            default:
                // Modes 1, 3 and any unknown mode land here. The reset call returns before execute
                // is reached.
                ManageActivity.resetSessionFiles(host.sessionRoot + "/" + name);
                host.executor.execute(new DeferredTask(this, name, kind, callback, 2));
        }
    }
}
