/*
 * Wraps a TarArchiveInputStream as a plain InputStream. getNextEntry moves to the next file, and
 * the read calls that follow return that file's bytes.
 */
package app.tar;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a tar archive entry by entry on commons-compress. read() returns -1 at the end of the
 * current entry.
 */
public class TarInputStream extends InputStream {
    private final TarArchiveInputStream in;

    public TarInputStream(InputStream inputStream) {
        this.in = new TarArchiveInputStream(inputStream);
    }

    /** The next entry, or null at the end of the archive. */
    public TarEntry getNextEntry() throws IOException {
        TarArchiveEntry e = in.getNextEntry();
        if (e == null) {
            return null;
        }
        // Only the name and size are copied; the archived entry's mode, owner and times are
        // dropped.
        TarEntry entry = new TarEntry(e.getName());
        entry.setSize(e.getSize());
        return entry;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapped TarArchiveInputStream also closes the stream it was given.
        in.close();
    }
}
