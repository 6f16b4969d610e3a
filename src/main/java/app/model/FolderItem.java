/*
 * Wraps one File with a mutable checked flag and two per-row caches. Name and path are read from
 * the file on every call, while isDirectory and sizeText hold whatever the row-drawing code last
 * stored.
 */
package app.model;

import java.io.File;

/** One row of the session list: a session folder and whether the user has checked it. */
public final class FolderItem {
    public final File file;
    public boolean checked;
    /** Cached File.isDirectory(); null until the row is first drawn. */
    public Boolean isDirectory;
    /** Cached size text of a plain file. */
    public String sizeText;

    public FolderItem(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }
}
