/*
 * A TarArchiveEntry built from a name only; the size and other header fields are set afterwards.
 */
package app.tar;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

/** One file of a capture tar (commons-compress). */
public final class TarEntry extends TarArchiveEntry {
    public TarEntry(String name) {
        super(name);
    }
}
