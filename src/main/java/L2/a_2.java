/*
 * Single-method interface, usable as a lambda, that returns a value from get.
 */
package L2;

/** Provider of a value (library internal, obfuscated name). */
public interface a_2 {
    Object get();
}
