/*
 * One-method contract that maps a namespace prefix to its reference string.
 */
package xml.tree;

/** Namespace map: resolves a prefix to its reference (library internal). */
public interface SessionClickListener {
    String lookup(String prefix);
}
