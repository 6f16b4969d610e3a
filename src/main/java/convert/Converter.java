package convert;

/** Value converter of the XML serializer (library internal). */
public interface Converter {
}
