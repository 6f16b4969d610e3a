/*
 * Keeps one a_2 text watcher reference in public field d.
 */
package B2;

/** Clear-text end-icon delegate (library internal, obfuscated name). */
public final class h_2 {
    public a_2 d;
}
