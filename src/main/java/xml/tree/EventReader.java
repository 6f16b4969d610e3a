package xml.tree;

/** Reader of XML events (library internal). */
public interface EventReader extends ParsedXml {
}
