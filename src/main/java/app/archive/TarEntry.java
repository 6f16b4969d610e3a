package app.archive;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

/** One entry of a tar archive (a file entry on commons-compress). */
public class TarEntry extends TarArchiveEntry {
    public TarEntry(String name) {
        super(name);
    }
}
