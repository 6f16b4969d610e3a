/*
 * Pairs a File with the last-modified time read once in the constructor, so later sorting works
 * from that snapshot even if the file changes. A missing file yields 0.
 */
package app.config;

import java.io.File;

public final class FileEntry {

    public final File file;
    public final long lastModified;

    public FileEntry(File file) {
        this.file = file;
        this.lastModified = file.lastModified();
    }
}
