/*
 * Contract for writable nodes: a name and value, a text mode that is set by a boolean but read
 * back as a ViewAnimUpdater constant, children, and namespace prefix handling. Only parseChild
 * declares XmlException or IOException.
 */
package xml.tree;

import java.io.IOException;

/** Output node with name, value, text mode, children and namespaces (library internal). */
public interface XmlNode extends OutputNode {
    String getName();

    String getValue();

    void setTextMode(boolean dataMode);

    ViewAnimUpdater getTextMode();

    XmlNode addChild(String name, String value);

    XmlNode parseChild(String name) throws XmlException, IOException;

    NodeList getChildren();

    String getPrefix();

    void setPrefix(String prefix);

    String lookupNamespace(boolean resolve);

    SessionClickListener getNamespaces();
}
