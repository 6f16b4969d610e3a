/*
 * PersistenceException that also carries an int kind; the two-argument constructor sets kind to 0.
 */
package app.serial;

import xml.tree.PersistenceException;

/** Value conversion failure of the XML serializer (library internal). */
public class ConversionException extends PersistenceException {
    public final int kind;

    public ConversionException(String text, Object[] args, int kind) {
        // text and args are passed unchanged to PersistenceException.
        super(text, args);
        this.kind = kind;
    }

    public ConversionException(String text, Object[] args) {
        this(text, args, 0);
    }
}
