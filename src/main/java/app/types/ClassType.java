/*
 * Immutable pair of a kind number and the raw Class it wraps.
 */
package app.types;

/** A class as a serialization type (library internal). */
public final class ClassType {
    public final int kind;
    public final Class rawType;

    public ClassType(int kind, Class rawType) {
        this.kind = kind;
        this.rawType = rawType;
    }
}
