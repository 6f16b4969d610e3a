/*
 * Single-method interface over a k_2, so a lambda or method reference can implement it.
 */
package d2;

/** On-complete listener (library internal, obfuscated name). */
public interface c {
    void b(k_2 task);
}
