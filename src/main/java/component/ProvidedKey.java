/*
 * Value key over a type and a set flag, keeping single and set providers of one type apart.
 */
package component;

/** Map key of a provided type and whether it is provided as a set (library internal). */
public final class ProvidedKey {
    public final Class type;
    public final boolean multiple;

    public ProvidedKey(Class type, boolean multiple) {
        this.type = type;
        this.multiple = multiple;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProvidedKey && ((ProvidedKey) o).type.equals(type) && ((ProvidedKey) o).multiple == multiple;
    }

    @Override
    public int hashCode() {
        // Example: with type hash h, the single key hashes to 31h and the set key to 31h+1.
        return type.hashCode() * 31 + (multiple ? 1 : 0);
    }
}
