/*
 * LinkedHashMap keyed by attribute name, so names iterate in insertion order; iterating the map
 * itself yields the names only.
 */
package xml.tree;

import java.util.Iterator;
import java.util.LinkedHashMap;

/** Attributes of a node by name (library internal). */
public class NodeMap extends LinkedHashMap implements NodeList {
    public final XmlAttribute owner;
    public final int kind;

    public NodeMap(XmlAttribute owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void setAttribute(String name, String value) {
        // An existing name keeps its original position; only its value is replaced.
        put(name, value);
    }

    @Override
    public Iterator iterator() {
        return keySet().iterator();
    }
}
