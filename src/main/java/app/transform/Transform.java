/*
 * A pair of inverse conversions between a value and a String.
 */
package app.transform;

/** Converts a value to and from its text form (library internal). */
public interface Transform {
    Object read(String text);

    String write(Object value);
}
