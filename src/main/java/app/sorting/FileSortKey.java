/*
 * Maps a File to its lastModified time as a Long key.
 */
package app.sorting;

import java.io.File;
import java.util.function.Function;

/** Sort key of a file: its modification time, so the max is the newest file. */
public final class FileSortKey implements Function<File, Long> {
    public final int kind;

    public FileSortKey(int kind) {
        this.kind = kind;
    }

    @Override
    public Long apply(File file) {
        // A file that does not exist gives 0, so it sorts as the oldest.
        return file.lastModified();
    }
}
