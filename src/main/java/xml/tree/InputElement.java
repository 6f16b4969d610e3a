package xml.tree;

/** Element being read (library internal). */
public interface InputElement extends InputNode {
}
