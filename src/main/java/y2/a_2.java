/*
 * Subclass of c that stores one float size fixed at construction.
 */
package y2;

/** Absolute corner size (library internal, obfuscated name). */
public class a_2 extends c {
    public final float size;

    public a_2(float size) {
        this.size = size;
    }
}
