/*
 * Pairs an r_2 in a with provider b, which starts as the shared g_2.c marker.
 */
package F2;

/** Optional provider: handler a until provider b is set (library internal, obfuscated name). */
public final class s_2 {
    public r_2 a;
    public L2.a_2 b = g_2.c;
}
