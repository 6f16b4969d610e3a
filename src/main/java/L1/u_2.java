/*
 * e throws NullPointerException with the message "null reference" when given null and otherwise
 * returns without doing anything.
 */
package L1;

/** Null check (library internal, obfuscated name). */
public final class u_2 {
    public static void e(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
    }
}
