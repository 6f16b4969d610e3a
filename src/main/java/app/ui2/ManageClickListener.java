/*
 * Maps a fixed code to one action on the host ManageActivity. Every code except 5 dismisses
 * host.progressDialog before anything else, so the prompt is closed before its action runs. Any
 * code not matched, not only the four cancel codes, reaches the default branch and resets the
 * selection. The four start codes refresh publishMode from shared preferences and pass their
 * transfer kind to processNextSelection.
 */
package app.ui2;

import android.view.View;

import app.device.AppUtils;
import app.model.FolderItem;
import app.filelist.FileListAdapter;

import com.melsatro.app.ManageActivity;

/**
 * Buttons of ManageActivity's shared prompt and its select-all button. In the prompts the
 * dialog_button_cancel button carries the confirming action. Codes 0, 9, 2 and 4 start the batch for
 * the Oriented Imagery Layer, Catalog, Frame Table and OIC LT; 10, 8, 1 and 3 cancel it. 5 selects
 * every session of the current tab, or clears the selection when all are selected. 7 opens the
 * all-files access settings and 6 closes that prompt.
 */
public final class ManageClickListener implements View.OnClickListener {
    public final ManageActivity host;
    public final int code;

    public ManageClickListener(ManageActivity host, int code) {
        this.host = host;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0:
                start(TransferKind.OIL);
                return;
            case 9:
                start(TransferKind.OIC);
                return;
            case 2:
                start(TransferKind.FT);
                return;
            case 4:
                start(TransferKind.OIC_LT);
                return;
            case 5:
                selectAll();
                return;
            case 6:
                host.progressDialog.dismiss();
                return;
            case 7:
                host.progressDialog.dismiss();
                AppUtils.requestAllFilesAccess(host);
                return;
            default:
                host.progressDialog.dismiss();
                host.resetSelection();
        }
    }

    private void start(TransferKind kind) {
        host.progressDialog.dismiss();
        // When sharedPrefs is null, publishMode keeps its previous value. A missing key yields the
        // ArcGIS Online text.
        if (ManageActivity.sharedPrefs != null) {
            host.publishMode = ManageActivity.sharedPrefs.getString("prefPostCapture", "Publish to ArcGIS Online");
        }
        host.processNextSelection(kind, host);
    }

    private void selectAll() {
        // With no tabs there is no adapter to read, so the button does nothing.
        if (host.sessionFragments.isEmpty()) {
            return;
        }
        // currentIndex must be a valid index into sessionFragments, and the fragment there must be
        // a ManageFragment, or the get or the cast throws.
        FileListAdapter adapter = ((ManageFragment) host.sessionFragments.get(host.currentIndex)).folderAdapter;
        if (adapter == null) {
            return;
        }
        // sortMode is used here as the number of checked items. With 5 items and sortMode 5,
        // select is false and every item is cleared; with sortMode 3, all 5 are selected.
        boolean select = adapter.sortMode < adapter.getCount();
        // The selection is cleared first, so afterwards it holds exactly this tab's names, or
        // nothing.
        AppState.INSTANCE.clearSelection();
        for (int i = 0; i < adapter.getCount(); i++) {
            FolderItem item = (FolderItem) adapter.getItem(i);
            item.checked = select;
            if (select) {
                AppState.INSTANCE.selectedFolders.add(item.getName());
            }
        }
        // The new checked count is stored back, so the next tap goes the other way.
        adapter.sortMode = select ? adapter.getCount() : 0;
        // Redraws the list so every row's checkbox matches its new checked value.
        adapter.notifyDataSetChanged();
    }
}
