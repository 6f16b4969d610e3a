/*
 * Holds one static mutable int b, which is 0 until some code assigns it.
 */
package L1;

/** Account accessor stub constants (library internal, obfuscated name). */
public final class a_2 {
    public static int b;
}
