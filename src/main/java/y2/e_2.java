/*
 * Stores only an int kind fixed at construction and has no methods.
 */
package y2;

/** Identity function of a given kind (library internal, obfuscated name). */
public final class e_2 {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }
}
