/*
 * Single-method interface taking any Object, so a lambda can implement it.
 */
package d2;

/** On-success listener (library internal, obfuscated name). */
public interface e_2 {
    void i(Object result);
}
