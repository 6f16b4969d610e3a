/*
 * Abstract holder whose subclasses fill public field B and implement A.
 */
package A1;

/** Font callback holder (B) and success continuation (A) (library internal, obfuscated name). */
public abstract class e_2 {
    public Object B;

    public abstract d2.k_2 A(Object value) throws Exception;
}
