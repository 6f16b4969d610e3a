/*
 * Read-side node that adds an element test, attributes and a source position to Node's value.
 */
package xml.tree;

/** Node being read (library internal). */
public interface InputNode extends Node {
    boolean isElement();

    NodeList getAttributes();

    Position getPosition();
}
