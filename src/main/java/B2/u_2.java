/*
 * Holds one k_2 text watcher reference in public field d.
 */
package B2;

/** Password end-icon delegate (library internal, obfuscated name). */
public final class u_2 {
    public k_2 d;
}
