/*
 * Comparator over FileEntry that orders by lastModified ascending, so the smallest timestamp sorts
 * first and equal times compare as 0.
 */
package sorting;

import app.config.FileEntry;

import java.util.Comparator;

/** Oldest entry first, so the low-storage cleanup deletes the oldest sessions first. */
public final class EntryComparator implements Comparator<FileEntry> {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(FileEntry a, FileEntry b) {
        // Long.compare is used rather than subtraction, so timestamps far apart cannot overflow
        // into the wrong sign.
        return Long.compare(a.lastModified, b.lastModified);
    }
}
