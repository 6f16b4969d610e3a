/*
 * Single lookup from a class to its Transform; null means there is none.
 */
package app.transform;

/** Finds the Transform of a type, or null (library internal). */
public interface Matcher {
    Transform match(Class type) throws NoSuchMethodException;
}
