package xml.tree;

/** Position of a node in the source document (library internal). */
public interface Position {
}
