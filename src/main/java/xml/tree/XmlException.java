/*
 * Adds nothing: text and args go to PersistenceException, so the same String.format rules hold.
 */
package xml.tree;

/** Failure while reading or writing an XML node (library internal), a persistence failure. */
public class XmlException extends PersistenceException {
    public XmlException(String text, Object... args) {
        super(text, args);
    }
}
