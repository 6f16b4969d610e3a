/*
 * Two-constant enum that tells thick model types from thin ones.
 */
package Y1;

/** Model type (library internal, obfuscated name). */
public enum I5 {
    TYPE_THICK, TYPE_THIN
}
