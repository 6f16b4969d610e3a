/*
 * Any iterable collection of nodes, such as an element's children.
 */
package xml.tree;

public interface NodeList extends Iterable {
}
