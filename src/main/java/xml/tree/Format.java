/*
 * Stores only the int kind given at construction; it has no behaviour.
 */
package xml.tree;

/** Output format of a given kind (library internal). */
public final class Format {
    public final int kind;

    public Format(int kind) {
        this.kind = kind;
    }
}
