/*
 * Modes 0 and 2 refresh the current session fragment and update the menu with its folder count;
 * mode 1 and any other value close the warning dialog if it is showing.
 */
package app.ui2;

import com.melsatro.app.ManageActivity;

import java.util.List;

public final class ManageRefreshRunnable implements Runnable {
    public final ManageActivity activity;
    public final int mode;

    public ManageRefreshRunnable(ManageActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (!activity.sessionFragments.isEmpty()) {
                    ManageFragment fragment = (ManageFragment) activity.sessionFragments.get(activity.currentIndex);
                    fragment.refresh();
                    List folders = fragment.loadFolders();
                    activity.updateMenuItems(folders.size());
                }
                return;

            // Apart from 1, only modes that match no other label reach this branch; case 2 still
            // matches mode 2 even though it is placed after default.
            case 1:
            default:
                // Checking isShowing first leaves a dialog that is already closed alone.
                if(activity.warningDialog != null && activity.warningDialog.isShowing()){
                    activity.warningDialog.dismiss();
                }
                return;

            case 2:
                if (!activity.sessionFragments.isEmpty()) {
                    ManageFragment fragment = (ManageFragment) activity.sessionFragments.get(activity.currentIndex);
                    fragment.refresh();
                    List folders = fragment.loadFolders();
                    activity.updateMenuItems(folders.size());
                }
        }
    }
}
