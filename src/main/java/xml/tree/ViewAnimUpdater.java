/*
 * Three constants returned by XmlNode.getTextMode; they have the same names as Mode but are a
 * separate type.
 */
package xml.tree;

/** Text mode of an output node (library internal). */
public enum ViewAnimUpdater {
    DATA, ESCAPE, INHERIT
}
