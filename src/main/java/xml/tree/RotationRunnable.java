/*
 * NodeMap whose values are XmlAttribute nodes rather than strings; addChild builds one and stores
 * it under its name.
 */
package xml.tree;

/** Attribute nodes of a node by name (library internal). */
public final class RotationRunnable extends NodeMap {
    public RotationRunnable(XmlAttribute owner, int kind) {
        super(owner, kind);
    }

    /** Adds the attribute name=value and returns its node. */
    public XmlNode addChild(String name, String value) {
        XmlAttribute attribute = new XmlAttribute(0);
        attribute.name = name;
        attribute.value = value;
        // A repeated name replaces the earlier attribute but keeps its iteration slot.
        put(name, attribute);
        return attribute;
    }
}
