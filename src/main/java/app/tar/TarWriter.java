/*
 * Adds putEntry and closeEntry around TarArchiveOutputStream. Each file takes putEntry, then its
 * bytes, then closeEntry.
 */
package app.tar;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/** Writes a capture tar (commons-compress). */
public final class TarWriter extends TarArchiveOutputStream {
    public TarWriter(OutputStream out) {
        super(out);
    }

    /**
     * The entry's size must be set beforehand, because the tar header records it ahead of the
     * data.
     */
    public void putEntry(TarEntry entry) throws IOException {
        putArchiveEntry(entry);
    }

    public void closeEntry() throws IOException {
        closeArchiveEntry();
    }
}
