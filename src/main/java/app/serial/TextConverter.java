package app.serial;

import androidx.camera.core.impl.w_2;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import xml.tree.InputNode;
import xml.tree.OutputNode;

/** Reads a value from an XML node and writes it back (library internal). */
public interface TextConverter {
    Object read(InputNode node) throws w_2, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException;

    Object readExisting(InputNode node, Object existing) throws w_2, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException;

    void write(OutputNode node, Object value) throws NoSuchMethodException, ConversionException;
}
