package xml.tree;

/** Namespace map of one element (library internal). */
public interface NamespaceScope extends SessionClickListener {
}
