/*
 * Holds an int kind and a target class, both fixed at construction.
 */
package convert;

/** Converter of char values (library internal). */
public final class CharConverter implements Converter {
    public final int kind;
    public final Class type;

    public CharConverter(int kind, Class type) {
        this.kind = kind;
        this.type = type;
    }
}
