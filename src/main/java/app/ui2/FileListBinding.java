package app.ui2;

import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/** Views of fragment_file_list: primary is the empty-list text, secondary the session list. */
public final class FileListBinding {
    public final FrameLayout root;
    public final TextView primary;
    public final ListView secondary;

    public FileListBinding(FrameLayout root, TextView primary, ListView secondary) {
        this.root = root;
        this.primary = primary;
        this.secondary = secondary;
    }
}
