/*
 * Single accessor that returns the property's type as a plain Object.
 */
package app.serialize;

/** Property with a declared type (library internal). */
public interface TypedProperty {
    Object getType();
}
