/*
 * Holds one mutable k_2 reference, null until a caller assigns it.
 */
package d2;

/** Task completion source (library internal, obfuscated name). */
public final class g_2 {
    public k_2 a;
}
