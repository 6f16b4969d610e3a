/*
 * Holds one static final Object A, a distinct instance with no state of its own.
 */
package u3;

/** Empty coroutine context (library internal, obfuscated name). */
public final class h_2 {
    public static final Object A = new Object();
}
