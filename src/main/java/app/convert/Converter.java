package app.convert;

/**
 * Converter of the XML serializer (library internal). It declares no members: CompatFactory
 * returns value transforms under this type, and CollectionHolder implements the node converter
 * methods through app.serial.TextConverter.
 */
public interface Converter {
}
