/*
 * Handles the buttons of the management progress dialog, and every mode dismisses progressDialog
 * first. Modes 0 and 2 clear the folder selection and refresh the current fragment. Mode 1 and the
 * default branch each start a pair of ManageTask jobs, one on the main thread and one on the
 * activity's executor.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public final class ManageMenuClickListener implements View.OnClickListener {
    public final ManageContext ref;
    public final int mode;

    public ManageMenuClickListener(ManageContext ref, int mode) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                ref.activity.progressDialog.dismiss();
                AppState appState = AppState.INSTANCE;
                // The selection is cleared before the refresh, so the reloaded list shows no
                // folders as selected, and the menu is updated with the fresh folder count.
                appState.selectedFolders.clear();
                if (!ref.activity.sessionFragments.isEmpty()) {
                    // currentIndex must point into sessionFragments; the emptiness check guards
                    // only the empty list.
                    ManageFragment fragment = (ManageFragment) ref.activity.sessionFragments.get(ref.activity.currentIndex);
                    fragment.refreshFolders();
                    List folders = fragment.loadFolders();
                    ref.activity.updateMenuItems(folders.size());
                }
                return;

            case 1:
                ref.activity.progressDialog.dismiss();
                // The main-thread post does not block, so nothing here makes ManageTask 27 run
                // before ManageTask 28 on the executor.
                new Handler(Looper.getMainLooper()).post(new ManageTask(ref.activity, 27));
                ref.activity.executor.execute(new ManageTask(ref.activity, 28));
                return;

            case 2:
                ref.activity.progressDialog.dismiss();
                AppState.INSTANCE.selectedFolders.clear();
                if (!ref.activity.sessionFragments.isEmpty()) {
                    ManageFragment fragment = (ManageFragment) ref.activity.sessionFragments.get(ref.activity.currentIndex);
                    fragment.refreshFolders();
                    List folders = fragment.loadFolders();
                    ref.activity.updateMenuItems(folders.size());
                }
                return;

            default:
                ref.activity.progressDialog.dismiss();
                new Handler(Looper.getMainLooper()).post(new ManageTask(ref.activity, 20));
                ref.activity.executor.execute(new ManageTask(ref.activity, 24));
        }
    }
}
