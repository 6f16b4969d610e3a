/*
 * Item click handler for the manage list that flips a row's checked flag, redraws the adapter,
 * adjusts its sortMode count and toggles the folder name in AppState's selection.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.filelist.FileListAdapter;
import app.model.FolderItem;

public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    public final ManageFragment owner;
    
    public SuggestionItemClickListener(ManageFragment owner) {
        this.owner = owner;
    }
    
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ManageFragment fragment = owner;
        // Dereferences the fragment, failing early if it is null.
        fragment.getClass();
        FolderItem item = (FolderItem) adapterView.getItemAtPosition(position);
        FileListAdapter adapter = fragment.folderAdapter;
        boolean newChecked = !item.checked;
        item.checked = newChecked;
        adapter.notifyDataSetChanged();
        // Goes up by one on check and down by one on uncheck, so it tracks how many rows are
        // checked since the last refresh.
        adapter.sortMode += newChecked ? 1 : -1;
        // The folder-name set must stay in step with the checked flags, or a toggle will invert
        // the selection.
        AppState.INSTANCE.toggleSelection(item.getName());
    }
}
