/*
 * Each instance pairs a ManageActivity with a kind number, and run performs only that kind's
 * action. The actions are a fixed toast, a progress dialog stored in warningDialog, dismissing
 * resumeDialog, or a batch over the selected session folders. The two batches copy
 * AppState.INSTANCE.selectedFolders under manageActivity.lock. For each folder they post a
 * ManageUiTask, act on the folder on the calling thread, toggle its selection and request a
 * refresh, then they post a final ManageBatchTask. Dialog and toast kinds touch views and need the
 * main thread, while the batches do file work on whatever thread calls run.
 */
package app.ui2;

import app.config.AppPaths;
import app.device.AppUtils;
import app.device.FileDeleter;
import app.util.Checks;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.melsatro.app.ManageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Runnable for ManageActivity, picked by kind. Kinds 0 to 19 are fixed toasts. 20 and 27 open
 * progress dialogs, and 21 closes the resume dialog. 24 deletes the selected sessions and default
 * transfers them; 22 and 25 are their final refreshes.
 */
public class ManageBatchTask implements Runnable {
    /**
     * Read once per run, so one instance repeats the same action each time it is posted.
     */
    public final int kind;
    public final ManageActivity activity;

    public ManageBatchTask(ManageActivity manageActivity, int kind) {
        this.kind = kind;
        this.activity = manageActivity;
    }

    @Override
    public final void run() {
        ManageActivity manageActivity = this.activity;
        // Every case returns, so no case falls through into the next one.
        switch (this.kind) {
            case 0:
                // Kinds 0 to 19 check the activity for null before the static showToast.
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                // Kinds 0 to 19 all pass the same 4000 and false to showToast and differ only in
                // the message.
                AppUtils.showToast("An error occurred while writing OIC file to internal storage.", 4000, false, manageActivity);
                return;
            case 1:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Invalid username/password. Failed to publish session online.", 4000, false, manageActivity);
                return;
            case 2:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Please provide all cloud provider credentials in Settings or in UserCredentials.json.", 4000, false, manageActivity);
                return;
            case 3:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Couldn't connect to the internet. Failed to publish session online.", 4000, false, manageActivity);
                return;
            case 4:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Credentials file deleted.", 4000, false, manageActivity);
                return;
            case 5:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Uploading to Azure Cloud Storage requires valid read and write tokens", 4000, false, manageActivity);
                return;
            case 6:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Azure upload requires valid account/container name and read/write tokens in Settings.", 4000, false, manageActivity);
                return;
            case 7:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Uploading to AWS Cloud Storage requires valid access/secret keys and region/bucket in Settings.", 4000, false, manageActivity);
                return;
            case 8:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("AWS upload requires valid access/secret keys and region/bucket in Settings.", 4000, false, manageActivity);
                return;
            case 9:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("captures_metadata.gxmea doesn't exist.", 4000, false, manageActivity);
                return;
            case 10:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Something went wrong when processing captures metadata. Can't process session.", 4000, false, manageActivity);
                return;
            case 11:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Captures metadata empty. Can't process session.", 4000, false, manageActivity);
                return;
            case 12:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Account name couldn't be extracted from account URL in UserCredentials.json.", 4000, false, manageActivity);
                return;
            case 13:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Warning: images in TAR less than captured metadata.", 4000, false, manageActivity);
                return;
            case 14:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Something went wrong when checking registration code. Can't proceed.", 4000, false, manageActivity);
                return;
            case 15:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("License code expired. Please provide a new one in Licensing screen.", 4000, false, manageActivity);
                return;
            case 16:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Invalid registration code. Can't proceed.", 4000, false, manageActivity);
                return;
            case 17:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Registration code couldn't be verified.", 4000, false, manageActivity);
                return;
            case 18:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                // Kind 18 shows the same text as kind 14, so the two cannot be told apart on
                // screen.
                AppUtils.showToast("Something went wrong when checking registration code. Can't proceed.", 4000, false, manageActivity);
                return;
            case 19:
                Checks.checkNotNullParameter("$manageActivity", manageActivity);
                AppUtils.showToast("Required output directory; {out_dir}; was not created", 4000, false, manageActivity);
                return;
            case 20:
                // getClass() serves as a null check: a null activity throws NullPointerException
                // before any builder is created.
                manageActivity.getClass();
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                builder.setTitle("Deleting Sessions");
                builder.setMessage("Initializing...");
                // The progress dialog cannot be cancelled, both through params and again after
                // show(). It replaces whatever warningDialog held before.
                builder.setView(new ProgressBar(manageActivity));
                builder.setCancelable(false);
                manageActivity.warningDialog = builder.create();
                manageActivity.warningDialog.show();
                manageActivity.warningDialog.setCancelable(false);
                return;
            case 21:
                Dialog dialog = manageActivity.resumeDialog;
                // Does nothing when the dialog is missing or already hidden, so running it twice
                // does no harm.
                if (dialog != null && dialog.isShowing()) {
                    manageActivity.resumeDialog.dismiss();
                    return;
                }
                return;
            case 22:
                manageActivity.getClass();
                // Kind 22 reaches the main thread as a posted task from kind 24, so runOnUiThread
                // here runs ManageRefreshRunnable mode 1 at once rather than queuing it again.
                manageActivity.runOnUiThread(new ManageRefreshRunnable(manageActivity, 1));
                return;
            case 23:
                // Unlike kinds 0 to 19, this uses the activity's own showToast with a 1000
                // duration and no null check first.
                manageActivity.showToast("Access denied ... See log for more.", 1000, false);
                return;
            case 24:
                ArrayList<String> arrayList;
                // Copies the selection under the activity lock, because toggleSelection below
                // changes selectedFolders. Looping over the copy avoids a
                // ConcurrentModificationException. An empty selection skips straight to the final
                // refresh.
                synchronized (manageActivity.lock) {
                    arrayList = new ArrayList<>(AppState.INSTANCE.selectedFolders);
                }
                // UI work is posted to the main looper, while the deletes run on the caller's
                // thread.
                for (String str : arrayList) {
                    // The UI task is only posted, so the main thread handles it later while this
                    // thread goes on to delete the folder.
                    new Handler(Looper.getMainLooper()).post(new ManageUiTask(manageActivity, str, 5));
                    // With sessionRoot "/x/Sessions" and folder "S1" this is "/x/Sessions/S1".
                    String sessionDir = manageActivity.sessionRoot + "/" + str;
                    // The delete batch uses FileDeleter, while the transfer batch below uses
                    // AppUtils.deleteRecursively.
                    FileDeleter.delete(new File(sessionDir));
                    // Runs outside manageActivity.lock, unlike the copy above, once for each name
                    // taken from that copy.
                    AppState.INSTANCE.toggleSelection(str);
                    // From a worker thread runOnUiThread posts rather than runs. With three
                    // selected folders, three mode 0 refreshes are queued ahead of the final kind
                    // 22 post.
                    manageActivity.runOnUiThread(new ManageRefreshRunnable(manageActivity, 0));
                }
                // Queued after all per-folder posts, so the final refresh runs after them on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new ManageBatchTask(manageActivity, 22));
                // The whole batch finishes inside this call; nothing here waits for the posted UI
                // tasks to run.
                return;
            case 25:
                manageActivity.getClass();
                manageActivity.runOnUiThread(new ManageRefreshRunnable(manageActivity, 3));
                return;
            case 26:
                // Kind 26 shows its toast for 5000, longer than the fixed toasts of kinds 0 to 19.
                manageActivity.showToast("Retrying to resume...", 5000, false);
                return;
            case 27:
                manageActivity.getClass();
                // Same non-cancellable setup as kind 20, with only the title changed.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(manageActivity);
                builder2.setTitle("Resetting Sessions");
                builder2.setMessage("Initializing...");
                builder2.setView(new ProgressBar(manageActivity));
                builder2.setCancelable(false);
                manageActivity.warningDialog = builder2.create();
                manageActivity.warningDialog.show();
                manageActivity.warningDialog.setCancelable(false);
                return;
            // Every kind not listed above reaches this branch, so any kind outside 0 to 27 starts
            // a transfer of all selected sessions.
            default:
                ArrayList<String> arrayList2;
                synchronized (manageActivity.lock) {
                    // Same locked copy as kind 24. An empty selection skips the loop and only
                    // posts kind 25.
                    arrayList2 = new ArrayList<>(AppState.INSTANCE.selectedFolders);
                }
                // The session is copied to Captured/<name>, and the source is deleted only when
                // the copy reports success. Cleanup of the captured folder and the selection
                // toggle run even when the copy fails.
                for (String str2 : arrayList2) {
                    // Mode 10 is queued for the main thread before this folder's copy starts.
                    new Handler(Looper.getMainLooper()).post(new ManageUiTask(manageActivity, str2, 10));
                    String sessionDir2 = manageActivity.sessionRoot + "/" + str2;
                    // With melsaTroDir "/m" and folder "S1", capturedDir is "/m/Captured/S1".
                    String capturedDir = AppPaths.melsaTroDir + "/Captured/" + str2;
                    // copySessionDir gets the source, the destination and the folder name, and its
                    // boolean result alone decides whether the source is removed.
                    if (manageActivity.copySessionDir(sessionDir2, capturedDir, str2)) {
                        AppUtils.deleteRecursively(new File(sessionDir2));
                    }
                    // resetSessionFiles is static and only receives the captured path, so it never
                    // touches the source folder.
                    ManageActivity.resetSessionFiles(capturedDir);
                    AppState.INSTANCE.toggleSelection(str2);
                    // Mode 2 here, against mode 0 in the delete batch. A worker-thread caller
                    // queues one refresh per folder before kind 25.
                    manageActivity.runOnUiThread(new ManageRefreshRunnable(manageActivity, 2));
                }
                // Final refresh, queued after every per-folder post.
                new Handler(Looper.getMainLooper()).post(new ManageBatchTask(manageActivity, 25));
                return;
        }
    }
}
