/*
 * Every path throws UnsupportedOperationException, so no instance ever exists and parse is never
 * reached on one.
 */
package xml.tree;

import java.io.Reader;

/**
 * XML provider over a streaming (StAX) reader (library internal). StAX is not part of Android, so
 * creating it fails and ProviderChooser falls back to the pull parser provider.
 */
public final class StreamProvider implements EntryIterator {
    public StreamProvider() {
        // Failing at construction puts the error inside ProviderChooser's try block rather than at
        // the first parse.
        throw new UnsupportedOperationException("StAX is not available");
    }

    @Override
    public ParsedXml parse(Reader reader) {
        throw new UnsupportedOperationException("StAX is not available");
    }
}
