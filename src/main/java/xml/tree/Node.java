/*
 * Minimal node contract: one accessor that returns the node's text value.
 */
package xml.tree;

/** Read node with a value (library internal). */
public interface Node {
    String getValue();
}
