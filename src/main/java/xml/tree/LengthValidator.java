package xml.tree;

import java.io.Reader;

/**
 * XML provider over a streaming (StAX) reader (library internal; not validation.LengthValidator). StAX is not part of Android,
 * so creating it fails and ActivityTask falls back to the pull parser provider.
 */
public final class LengthValidator implements EntryIterator {
    public LengthValidator() {
        throw new UnsupportedOperationException("StAX is not available");
    }

    @Override
    public ParsedXml parse(Reader reader) {
        throw new UnsupportedOperationException("StAX is not available");
    }
}
