/*
 * Lookup may throw the checked NoSuchMethodException, which every caller must handle.
 */
package convert;

/** Finds the converter of a type (library internal). */
public interface ConverterFactory {
    Converter forType(Class cls) throws NoSuchMethodException;
}
