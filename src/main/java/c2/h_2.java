/*
 * Holds two public fields that callers set and read directly.
 */
package c2;

/** Sign-in response (library internal, obfuscated name). */
public final class h_2 {
    public I1.a_2 B;
    public L1.q_2 C;
}
