/*
 * Twelve public mutable fields in three groups of four; the constructor assigns none, so all start
 * null.
 */
package y2;

/** Shape appearance: four corners, four corner sizes, four edges (library internal, obfuscated name). */
public class j_2 {
    public Y1.O6 a, b, c, d;
    public y2.c e, f, g, h;
    public e_2 i, j, k, l;

    public j_2(int kind) {
    }
}
