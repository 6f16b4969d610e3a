package xml.tree;

/** Parsed XML source that events are read from (library internal). */
public interface ParsedXml {
}
