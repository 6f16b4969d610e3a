/*
 * Single-method interface taking an Exception, so a lambda can implement it.
 */
package d2;

/** On-failure listener (library internal, obfuscated name). */
public interface d_2 {
    void r(Exception error);
}
