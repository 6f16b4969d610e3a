/*
 * Checked exception whose message is built once, at construction, from a format string.
 */
package xml.tree;

/** Persistence failure of the XML serializer (library internal); message formatted from args. */
public class PersistenceException extends Exception {
    public PersistenceException(String text, Object... args) {
        // String.format rules apply: a lone % must be written as %%, and a missing argument throws
        // here.
        super(String.format(text, args));
    }
}
