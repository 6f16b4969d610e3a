/*
 * Immutable pair of two untyped references; neither is checked, so either may be null.
 */
package tuples;

/** A key and its value, as the layer templates list them. */
public final class NamedValue {
    public final Object name;
    public final Object value;

    public NamedValue(Object name, Object value) {
        this.name = name;
        this.value = value;
    }
}
