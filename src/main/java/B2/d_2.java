/*
 * Holds one untyped public field b and has no behaviour.
 */
package B2;

/** End-icon listener holding its delegate in b (library internal, obfuscated name). */
public final class d_2 {
    public Object b;
}
