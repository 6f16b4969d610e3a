/*
 * Immutable description of a property: its value Class, its name and a kind number.
 */
package app.ui;

/** Named view property of a value type (library internal); ViewUtils only declares them. */
public final class PropertyCompat {
    public final Class type;
    public final String name;
    public final int kind;

    public PropertyCompat(Class type, String name, int kind) {
        this.type = type;
        this.name = name;
        this.kind = kind;
    }
}
