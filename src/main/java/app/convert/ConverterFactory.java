/*
 * Contract that returns the Converter handling values of a given class.
 */
package app.convert;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public interface ConverterFactory {
    Converter forType(Class type);
}
