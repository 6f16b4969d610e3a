/*
 * Two-way converter between XML nodes and values. Implementations may throw any of the declared
 * reflection, parse and persistence exceptions, and callers must handle them.
 */
package app.serial;

import xml.tree.PersistenceException;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import xml.tree.InputNode;
import xml.tree.OutputNode;

/** Reads a value from an XML node and writes it back (library internal). */
public interface TextConverter {
    Object read(InputNode node) throws PersistenceException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException;

    /**
     * Receives the current value along with the node; the interface sets no rule on whether that
     * value is reused.
     */
    Object readExisting(InputNode node, Object existing) throws PersistenceException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException;

    void write(OutputNode node, Object value) throws NoSuchMethodException, ConversionException;
}
