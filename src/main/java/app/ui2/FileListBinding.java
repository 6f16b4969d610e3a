/*
 * Holds the root FrameLayout and its two child views so callers reach them without repeated
 * lookups. The constructor only stores the references it is given.
 */
package app.ui2;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/** Views of fragment_file_list: the empty-list text and the session list. */
public final class FileListBinding {
    public final FrameLayout root;
    public final TextView emptyText;
    public final ListView listView;

    public FileListBinding(FrameLayout root, TextView emptyText, ListView listView) {
        this.root = root;
        this.emptyText = emptyText;
        this.listView = listView;
    }
}
