package convert;

/** Converter of String arrays (library internal). */
public final class StringArrayConverter implements Converter {
}
